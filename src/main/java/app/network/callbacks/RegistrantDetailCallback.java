/*
 * Handles the registrant detail request sent from ChangePasswordActivity. Success dismisses the
 * progress dialog, opens RegistrantDetailInfoActivity with the response and finishes the current
 * screen. Errors go to the activity's static handleResponseError.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ChangePasswordActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantDetailInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetRegistrantDetailInfoResponse;

public class RegistrantDetailCallback extends ApiCallback {

    public final ChangePasswordActivity activity;

    public RegistrantDetailCallback(ChangePasswordActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetRegistrantDetailInfoResponse mySelfResponse = (GetRegistrantDetailInfoResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // The intent is built from the AppController instance, but startActivity is still called
        // on the activity, so the new screen opens in the activity's task.
        Intent intent = RegistrantDetailInfoActivity.newIntent(
                AppController.getInstance(), mySelfResponse);
        activity.startActivity(intent);
        // Finishing after the start removes the password screen from the back stack.
        activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse error) {
        ChangePasswordActivity.handleResponseError(activity, error);
    }

}
