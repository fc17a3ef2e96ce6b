/*
 * Builds login parameters from a SessionInfo and picks either QR-key login or
 * companyCode/userCdAlas/password login; the set that is not used is nulled.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import android.text.TextUtils;

import app.model.SessionInfo;

public class LoginRequest extends ApiRequestObject {
    final public String loginFlg;
    final public String companyCode; // 法人コード
    final public String userCdAlas; // ユーザID
    final public String password; // パスワード
    final public String qrkey1; // QRコードキー１
    final public String qrkey2; // QRコードキー２
    public LoginRequest(String loginFlg, SessionInfo sessionInfoStore) {
        this.loginFlg = loginFlg;
        if(sessionInfoStore != null) {
            // Either QR key being non-empty selects QR login. For example, qrKey1 "a" with qrKey2
            // null still copies both keys, so qrkey2 goes out as null.
            if (!TextUtils.isEmpty(sessionInfoStore.qrKey1) || !TextUtils.isEmpty(sessionInfoStore.qrKey2)) {
                companyCode = null;
                userCdAlas = null;
                password = null;
                qrkey1 = sessionInfoStore.qrKey1;
                qrkey2 = sessionInfoStore.qrKey2;
            } else {
                // The account's userCd goes into userCdAlas.
                companyCode = sessionInfoStore.companyCd;
                userCdAlas = sessionInfoStore.userCd;
                password = sessionInfoStore.password;
                qrkey1 = null;
                qrkey2 = null;
            }
        } else {
            // With no session, all five credential fields are empty strings rather than null.
            companyCode = "";
            userCdAlas = "";
            password = "";
            qrkey1 = "";
            qrkey2 = "";
        }
    }
}
