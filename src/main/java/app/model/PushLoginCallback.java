/*
 * A login step used while handling a push notice: on success it saves the session into the owner's
 * sessionInfo and calls owner.handlePush to continue, and on error it passes the response to the
 * owner's navigator with false, as MgrLoginCallback does.
 */
package app.model;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

/**
 * ログインAPIのレスポンスを処理し、呼び出し元に返すコールバック。
 *
 */
public class PushLoginCallback extends ApiCallback {

    public final PushNoticeHandler owner;

    public PushLoginCallback(PushNoticeHandler owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        LoginResponse loginResponse = (LoginResponse) response;

        // セッション保存
        SessionManager.instance.saveSession(owner.sessionInfo, loginResponse, true);

        owner.handlePush();

    }

    @Override
    public void onError(ApiErrorResponse response) {
        owner.navigator.handleApiError(response, false);
    }
}
