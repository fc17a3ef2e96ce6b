/*
 * Handles the login response for an account picked on the account management screen, in one of two
 * modes. In delete mode the login only supplies a cookie, which is stored on the account and sent
 * with a user/delendpoint request. That request's result goes to the callback from
 * createAccountDeletedCallback. Otherwise an I001 or I006 result saves the session and opens the
 * top screen. Any other result, or a non-network error, asks the user to confirm deletion instead.
 */
package app.callbacks;

import app.util.AppUtils;

import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;

import jp.co.minovan.kakushin.anpi.activities.AccountManagementActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.DeleteEndpointRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DeleteEndpointResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

public class AccountDeletionCallback extends ApiCallback {
    public final SessionInfo account;
    public final AccountManagementActivity activity;
    /**
     * True when the login is only a step toward deleting the account's endpoint, and false when it
     * switches to that account.
     */
    public final boolean deleteMode;

    public AccountDeletionCallback(AccountManagementActivity activity, String tag, boolean deleteMode, SessionInfo sessionInfo) {
        super(tag);
        this.activity = activity;
        this.deleteMode = deleteMode;
        this.account = sessionInfo;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        LoginResponse loginResponse = (LoginResponse) object;
        if (this.deleteMode) {
            // Logged in with the account only to unregister its push endpoint
            this.account.cookie = loginResponse.getCookie();
            DeleteEndpointRequest deleteEndpointRequest = new DeleteEndpointRequest();
            ApiCallback deleteCallback = AccountManagementActivity.createAccountDeletedCallback(this.activity, this.account);
            if (this.activity != null) {
                // The follow-up request's tag is recorded on the activity, matching the tag it is
                // enqueued under below.
                this.activity.requestTags.add(deleteCallback.tag);
            }
            // The request carries the freshly stored cookie in its headers and also passes the
            // account and activity along with the callback.
            AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/delendpoint"), DeleteEndpointResponse.class, AnpiApi.buildHeadersWithCookie(this.account.cookie), deleteEndpointRequest, deleteCallback, this.account, this.activity), deleteCallback.tag);
            // The progress dialog is not dismissed on this path, so it stays up while the
            // follow-up request runs.
            return;
        }
        AppUtils.dismissProgressDialog(this.activity);
        // A login counts as successful only when this result check accepts the code; the session
        // is then saved with true as its last argument.
        if (ResultCode.isCodeI001OrI006(loginResponse.result)) {
            SessionManager.instance.saveSession(this.account, loginResponse, true);
            this.activity.startActivity(TopActivity.createTopIntent(this.activity.getApplicationContext()));
            return;
        }
        // Any other result code leaves the session unsaved and offers to delete the account
        // instead.
        AccountManagementActivity.confirmDelete(this.activity, this.account);
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        // In delete mode, and for network errors in either mode, the error is shown directly.
        // Other errors during a switch fall through to the delete confirmation.
        if (this.deleteMode || apiErrorResponse.isNetworkError) {
            this.activity.showApiError(apiErrorResponse);
            return;
        }
        AppUtils.dismissProgressDialog(this.activity);
        // For example, a login the server rejects while switching, with deleteMode false and
        // isNetworkError false, ends here.
        AccountManagementActivity.confirmDelete(this.activity, this.account);
    }
}
