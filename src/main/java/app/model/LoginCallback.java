/*
 * Handles the login API result for a LoginSession, reading and changing that owner's session,
 * autoLogin flag and listener. On success, an automatic login only swaps in the new cookie and
 * reports the refreshed session. A normal login instead saves the session through SessionManager,
 * with QR keys, and reports completion. A network error is passed to the listener. Any other error
 * deletes the stored account and starts the login screen.
 */
package app.model;

import android.content.Context;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.LoginActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

public class LoginCallback extends ApiCallback {
    public final LoginSession owner;

    public LoginCallback(LoginSession owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // Casts without a check, so the API must deliver a LoginResponse for login requests.
        LoginResponse r = (LoginResponse) response;
        if(owner.autoLogin) {
            // 自身に保持しているセッションを更新
            owner.session.cookie = r.getCookie();
            // コールバックがセットされていたら続きのログイン処理を行う
            if(owner.callback != null) {
                owner.callback.onSessionRefreshed(owner.session);
            }

        } else {
            // セッション保存
            SessionManager.instance.saveSession(owner.session, r, true);

            // コールバックがセットされていたらログイン後処理を行う
            if(owner.callback != null) {
                owner.callback.onLoginCompleted();
            }
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        // With no listener set, every error is dropped here, including the account deletion and
        // the redirect below.
        if(owner.callback == null) {
            return;
        }

        if (response.isNetworkError) {
            owner.callback.onError(response);
        } else {
            // アカウントを削除してログイン画面へ
            AppUtils.deleteAccount(owner.session);
            // The activity is started from the application-wide context held by AppController,
            // because this callback has no activity of its own.
            Context c = AppController.getInstance();
            c.startActivity(LoginActivity.createIntent(c, response));
        }
    }
}
