/*
 * Finishes removing an account after the server confirms that its push endpoint was deleted. The
 * stored account is dropped, the management screen reloads and redraws its list, and the progress
 * dialog closes. An empty list then sends the user to login. API errors are shown by the activity.
 */
package app.callbacks;

import app.util.AppUtils;

import app.model.SessionInfo;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.AccountManagementActivity;
import jp.co.minovan.kakushin.anpi.activities.LoginActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DeleteEndpointResponse;

public class AccountDeletedCallback extends ApiCallback {
    /**
     * Screen whose account list, progress dialog and error display this callback updates.
     */
    public final AccountManagementActivity activity;
    /**
     * The account that is removed locally once the endpoint deletion succeeds.
     */
    public final SessionInfo account;

    public AccountDeletedCallback(AccountManagementActivity activity, String tag, SessionInfo sessionInfo) {
        super(tag);
        this.activity = activity;
        this.account = sessionInfo;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        DeleteEndpointResponse deleteEndpointResponse = (DeleteEndpointResponse) object;
        // The local removal runs before the reload and refresh, so the empty check below reads the
        // activity's accounts after both have run.
        AppUtils.deleteAccount(this.account);
        AccountManagementActivity.reload(this.activity);
        this.activity.refreshList();
        AppUtils.dismissProgressDialog(this.activity);
        // No accounts left: go back to the login screen
        if (this.activity.accounts.size() == 0) {
            this.activity.startActivity(LoginActivity.createIntent(this.activity.getApplicationContext(), null));
        }
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.showApiError(apiErrorResponse);
    }
}
