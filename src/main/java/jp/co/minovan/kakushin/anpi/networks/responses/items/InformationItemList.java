/*
 * Groups information messages under one message kind. It keeps the kind, a count string and the
 * array of InformationItem entries, all immutable references.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]インフォメーション情報取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */

@SuppressWarnings("unused")
public class InformationItemList implements Serializable {


    /**
     * メッセージ種別区分
     */
    public final String messageKbn;

    /**
     * メッセージ件数
     */
    public final String messageCnt;

    /**
     * メッセージ情報
     */
    public final InformationItem[] messageInfo;

    /**
     * messageCnt is a separate string that is never checked against messageInfo.length. The array
     * is stored by reference, not copied, and may be null.
     */
    public InformationItemList(
            String messageKbn,
            String messageCnt,
            InformationItem[] messageInfo
    ) {

        this.messageKbn = messageKbn;
        this.messageCnt = messageCnt;
        this.messageInfo = messageInfo;
    }
}
