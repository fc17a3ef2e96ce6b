/*
 * Holds the credentials and mode for one login API request, plus the listener that LoginCallback
 * reports back to. requestLogin stores the listener, falls back to the saved session when none was
 * given, and sends the request tagged "c-" followed by the key.
 */
package app.model;

import app.net.AnpiApi;

/**
 * APIの呼び出しに必要なログイン情報、再ログインのリクエスト処理を持つクラス。
 */
public class LoginSession {

    public SessionInfo session = null;     // ログインに使う SessionInfo オブジェクト
    public boolean autoLogin = false;      // 自動ログインの場合はtrue
    public final String key;               // リクエストタグに使うキー

    /** 再ログインのリクエスト処理 */
    public LoginListener callback;

    public LoginSession(String key) {
        this.key = key;
    }

    public LoginSession(String key, SessionInfo session, boolean auto) {
        this.key = key;
        this.session = session;
        this.autoLogin = auto;
    }

    /**
     * ログインAPIのリクエスト処理
     * @param callback リクエスト成功時のコールバック
     */
    public void requestLogin(LoginListener callback) {
        // Stored before sending so LoginCallback can read it when the response arrives; a later
        // call replaces it.
        this.callback = callback;

        // コンストラクタでセットしていない場合はアプリに保持しているセッションを使う
        if(session == null) {
            // Loaded only once; later calls reuse this object, including any cookie that
            // LoginCallback wrote into it.
            session = SessionManager.instance.loadSession();
        }

        AnpiApi.login("0", session, new LoginCallback(this, "c-" + key), null);
    }
}
