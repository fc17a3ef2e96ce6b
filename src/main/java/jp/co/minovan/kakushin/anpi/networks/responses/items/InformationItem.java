/*
 * Holds one information message as an immutable identifier, title and hyjiFromDt string. Instances
 * make up the messageInfo array of InformationItemList.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]インフォメーション情報取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */

@SuppressWarnings("unused")
public class InformationItem implements Serializable {

    public final String messageId;
    public final String messageTitle;
    public final String hyjiFromDt;

    public InformationItem(
            String messageId,
            String messageTitle,
            String hyjiFromDt
    ) {

        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.hyjiFromDt = hyjiFromDt;
    }
}
