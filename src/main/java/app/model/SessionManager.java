/*
 * Reads, saves and clears the logged-in session through the shared PreferenceStore and the account
 * list kept by AppUtils, reached through one static instance. There are two storage paths. When
 * the preference "o" holds a JSON array of at least two AES-encrypted QR keys, the session is the
 * matching account. Otherwise it is rebuilt from separate preference entries. saveSession adds or
 * updates the account, can write the QR key pair to "o", and stores three display flags.
 * clearSession removes the separate entries. Each method calls beginEdit before it uses the
 * editor.
 */
package app.model;

import android.text.TextUtils;

import app.login.PreferenceStore;
import app.util.AppUtils;

import com.google.gson.Gson;

import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

/**
 * セッション情報の保存と読み込みのクラス。
 *
 */
public class SessionManager {

    /**
     * Created when the class loads; the field is public and not final.
     */
    public static SessionManager instance = new SessionManager();

    /**
     * セッション情報を読み込みます。
     * 保存済みのQRキーがある場合はアカウント情報から、
     * そうでない場合は SharedPreferences から読み込みます。
     * @return ログイン用の {@link SessionInfo}
     */
    public SessionInfo loadSession() {
        SessionInfo session = new SessionInfo();

        PreferenceStore prefs = PreferenceStore.instance;

        prefs.beginEdit();
        // The default "" means no QR keys are stored.
        String json = prefs.prefs.getString("o", "");

        String[] keys;
        if(TextUtils.isEmpty(json)) {
            keys = new String[0];
        } else {
            try {
                Gson gson = new Gson();
                String[] encrypted = gson.fromJson(json, String[].class);
                keys = new String[encrypted.length];
                for(int i = 0; i < encrypted.length; i++) {
                    keys[i] = AppUtils.decryptAes(encrypted[i]);
                }
            } catch(Exception e) {
                keys = new String[0];
            }
        }

        // Only the first two keys are used; a single stored key is treated the same as none.
        if(keys.length > 1) { // QRキーからアカウント情報を取得
            session = AppUtils.findAccountByQrKey(keys[0], keys[1]);
        } else {
            // The cookie and the tutorial flag are stored as plain values, while the company, user
            // and password go through getDecryptedString.
            session.cookie = prefs.prefs.getString("k", "");
            session.companyCd = prefs.getDecryptedString("e");
            session.userCd = prefs.getDecryptedString("f");
            session.password = prefs.getDecryptedString("g");
            session.tutorialShown = prefs.prefs.getBoolean("j", false);
        }

        return session;
    }

    /**
     * ログイン済みかどうか。
     * @return ログイン済みならtrue
     */
    public boolean isLoggedIn(){
        SessionInfo session = loadSession();
        // Each call reloads and decrypts the session. Any non-empty cookie counts as logged in; ""
        // or null gives false.
        return !TextUtils.isEmpty(session.cookie);
    }

    public void clearSession() {
        PreferenceStore prefs = PreferenceStore.instance;
        // Removes ten separate keys but keeps "o", "j", "q", "r" and "s", so a stored QR key pair
        // still decides what loadSession returns afterwards.
        prefs.beginEdit();
        // 保存していたキーを消すのみ
        prefs.editor.remove("b")
                .remove("c")
                .remove("d")
                .remove("e")
                .remove("f")
                .remove("g")
                .remove("h")
                .remove("k")
                .remove("l")
                .remove("m");
        prefs.applyEdits();
    }

    /**
     * QRキーからアカウント情報を検索し、なければ作成した上で、
     * SharedPreferences に暗号化した情報を保存します。
     * @param session 保存する {@link SessionInfo}
     * @param loginResponse ログインのレスポンス
     * @param storeQrKeys SessionInfo の QRキーを保存する場合はtrue
     */
    public void saveSession(SessionInfo session, LoginResponse loginResponse, boolean storeQrKeys) {
        // An empty qrKey1 on this result is what selects the add branch below.
        SessionInfo i = AppUtils.findAccountByQrKey(loginResponse.qrkey1, loginResponse.qrkey2);
        String k1 = i.qrKey1;

        if (TextUtils.isEmpty(k1)) { // アカウントがない場合
            // 新規追加

            PreferenceStore prefs = PreferenceStore.instance;
            prefs.beginEdit();

            // 保存済みのフラグを引き継ぐ
            session.tutorialShown = prefs.prefs.getBoolean("j", false);

            AppUtils.addAccount(session, loginResponse);

            // The separate entries are dropped once the account is added; "j", read just above,
            // survives because clearSession does not remove it.
            clearSession();
        } else { // アカウントがある場合
            // 更新
            AppUtils.updateAccount(i, loginResponse);
        }

        // QRキーを保存
        if (storeQrKeys) {
            // Searched again so that an account added just above is also found.
            SessionInfo ai = AppUtils.findAccountByQrKey(loginResponse.qrkey1, loginResponse.qrkey2);
            PreferenceStore prefs = PreferenceStore.instance;
            prefs.beginEdit();
            // Both keys must be non-null to be written; otherwise any earlier pair under "o" is
            // removed.
            if (ai.qrKey1 != null && ai.qrKey2 != null) {
                String[] keys = new String[]{
                        AppUtils.encryptAes(ai.qrKey1),
                        AppUtils.encryptAes(ai.qrKey2)
                };
                Gson gson = new Gson();
                String json = gson.toJson(keys);
                // Written as a JSON array of two encrypted strings, the format that loadSession
                // parses.
                prefs.editor.putString("o", json);
                prefs.editor.apply();
            } else {
                prefs.editor.remove("o");
            }
        }

        PreferenceStore pref = PreferenceStore.instance;
        pref.beginEdit();

        // 表示フラグの保存
        String allHyjiFlgSai = loginResponse.allHyjiFlgSai;
        String allHyjiFlgRnrk = loginResponse.allHyjiFlgRnrk;
        String allHyjiFlgKoshu = loginResponse.allHyjiFlgKoshu;

        // Each of the three flags becomes true when its response value is null, empty or exactly
        // "1", and false otherwise. For example, "0" or "2" stores false. Every put is applied on
        // its own.
        if( TextUtils.isEmpty(allHyjiFlgSai)
                || allHyjiFlgSai.equals("1") ) {
            pref.editor.putBoolean("q", true).apply();
        } else {
            pref.editor.putBoolean("q", false).apply();
        }

        if( TextUtils.isEmpty(allHyjiFlgRnrk)
                || allHyjiFlgRnrk.equals("1") ) {
            pref.editor.putBoolean("r", true).apply();
        } else {
            pref.editor.putBoolean("r", false).apply();
        }

        if( TextUtils.isEmpty(allHyjiFlgKoshu)
                || allHyjiFlgKoshu.equals("1") ) {
            pref.editor.putBoolean("s", true).apply();
        } else {
            pref.editor.putBoolean("s", false).apply();
        }
    }
}
