/*
 * Holds one service entry: an immutable service code and its option list. The array is kept by
 * reference, not copied.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]QRコード読み取りAPI に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class ServiceList implements Serializable {

    /**
     * サービスコード
     */
    public final String srvcCd;

    /**
     * オプションリスト
     */
    public final String[] optnList;

    public ServiceList(
            String srvcCd,
            String[] optnList
    ) {
        this.srvcCd = srvcCd;
        this.optnList = optnList;
    }
}
