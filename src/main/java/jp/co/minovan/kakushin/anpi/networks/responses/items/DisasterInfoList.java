/*
 * Holds one received information mail as three immutable strings: receive time, subject and body,
 * all set once by the constructor.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]インフォメーション受信API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */

@SuppressWarnings("unused")
public class DisasterInfoList implements Serializable {


    /**
     * 受信日時
     */
    public final String receiveDate;

    /**
     * メール件名
     */
    public final String mailSubject;

    /**
     * メール本文
     */
    public final String mailBody;

    /**
     * Values are stored exactly as passed. A null subject or body stays null, so display code must
     * handle it.
     */
    public DisasterInfoList(
            String receiveDate,
            String mailSubject,
            String mailBody
    ) {
        this.receiveDate = receiveDate;
        this.mailSubject = mailSubject;
        this.mailBody = mailBody;
    }

}
