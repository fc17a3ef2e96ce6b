/*
 * Finishes the request started from UserFunctionsMenuActivity. Success dismisses the progress
 * dialog and opens RegistrantDetailInfoActivity with the response. Failure passes the error
 * response to the activity's static reportRegistrantDetailInfoError method.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantDetailInfoActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.UserFunctionsMenuActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetRegistrantDetailInfoResponse;

public class RegistrantDetailInfoCallback extends ApiCallback {

    public final UserFunctionsMenuActivity activity;

    public RegistrantDetailInfoCallback(UserFunctionsMenuActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject responseObject) {
        // The cast assumes a GetRegistrantDetailInfoResponse; another type throws
        // ClassCastException before the dialog closes.
        GetRegistrantDetailInfoResponse response = (GetRegistrantDetailInfoResponse) responseObject;

        AppUtils.dismissProgressDialog(activity);

        // The intent's context argument is AppController.getInstance(), not the activity itself.
        Intent registrantDetailInfoIntent = RegistrantDetailInfoActivity.newIntent(AppController.getInstance(), response);
        activity.startActivity(registrantDetailInfoIntent);
    }

    @Override
    public void onError(ApiErrorResponse errorResponse) {
        UserFunctionsMenuActivity.reportRegistrantDetailInfoError(activity, errorResponse);
    }
}
