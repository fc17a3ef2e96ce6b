/*
 * Handles a login made from TopActivity. On success it saves the session with the login reply,
 * clears SessionManager's session, and updates the menu visibility. If a push response is stored,
 * it goes to handlePush; the dialog closes here only when there is no stored push response. A
 * login error opens LoginActivity with the error.
 */
package app.callbacks;

import app.login.PreferenceStore;
import app.model.SessionManager;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.LoginActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

public class TopLoginCallback extends ApiCallback {
    public final TopActivity activity;

    public TopLoginCallback(TopActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        LoginResponse apiResponse = (LoginResponse) response;
        SessionManager.instance.saveSession(activity.session, apiResponse, true);
        SessionManager.instance.clearSession();
        activity.updateMenuVisibility();
        if (PreferenceStore.instance.hasPushResponse()) {
            activity.handlePush(false, PreferenceStore.instance.getPushResponse());
        } else {
            AppUtils.dismissProgressDialog(activity);
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        // The top screen is not finished, so it remains beneath LoginActivity.
        activity.startActivity(LoginActivity.createIntent(activity.getApplicationContext(), response));
    }
}
