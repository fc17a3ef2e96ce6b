/*
 * Holds the two management keys read from a QR code as immutable strings, set once by the
 * constructor.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]QRコード読み取りAPI に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class MgrInfo implements Serializable {

    /**
     * 管理用キー
     */
    public final String qrkey1;

    /**
     * 管理用キー
     */
    public final String qrkey2;

    public MgrInfo(
            String qrkey1,
            String qrkey2
    ) {
        this.qrkey1 = qrkey1;
        this.qrkey2 = qrkey2;
    }
}
