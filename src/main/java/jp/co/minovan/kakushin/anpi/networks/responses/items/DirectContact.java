/*
 * Holds one direct safety-report entry. The recipient, send time and message are fixed at
 * construction, while two mutable boolean flags carry display state that can change later.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]直接安否確認通報API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */

@SuppressWarnings("unused")
public class DirectContact implements Serializable {


    /**
     * 送信相手
     */
    public final String sosnName;

    /**
     * 送信日時
     */
    public final String sosnDateTime;


    /**
     * メッセージ
     */
    public final String message;

    /**
     * タップ可否
     */
    public boolean isTapEnabled;

    /**
     * メッセージ表示がオン/オフフラグ
     */
    public boolean messageOpenFlg;

    /**
     * Neither flag is set here, so both start at Java's default of false. Other code must set them
     * after construction to allow tapping or to open the message.
     */
    public DirectContact(
            String sosnName,
            String sosnDateTime,
            String message
    ) {
        this.sosnName = sosnName;
        this.sosnDateTime = sosnDateTime;
        this.message = message;
    }
}
