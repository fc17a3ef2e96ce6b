/*
 * Handles the result of a request made from ChangePasswordActivity. On success it hides the
 * progress dialog, opens RegistrantInfoActivity with the returned GetMySelfResponse and closes the
 * password screen. On failure it hands the error to the activity's static handleRequestError.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.ChangePasswordActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMySelfResponse;

public class ChangePasswordCallback extends ApiCallback {

    public final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetMySelfResponse mySelfResponse = (GetMySelfResponse) response;
        AppUtils.dismissProgressDialog(activity);
        activity.startActivity(RegistrantInfoActivity.createIntent(
                ChangePasswordActivity.getAppContext(activity), mySelfResponse));
        // Calling finish() after startActivity removes the password screen from the back stack, so
        // going back from the registrant screen does not return to it.
        activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse error) {
        ChangePasswordActivity.handleRequestError(activity, error);
    }

}
