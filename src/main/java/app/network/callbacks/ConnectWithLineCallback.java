/*
 * Runs after the request made from UserFunctionsMenuActivity completes. On success it dismisses
 * the progress dialog and starts ConnectWithLineActivity, passing the response. On error it hands
 * the error response to the activity's static reportLineInfoError method.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.ConnectWithLineActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.UserFunctionsMenuActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterLineInfoResponse;

public class ConnectWithLineCallback extends ApiCallback {

    public final UserFunctionsMenuActivity activity;

    public ConnectWithLineCallback(UserFunctionsMenuActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject responseObject) {
        // The cast assumes the response is a RegisterLineInfoResponse. Any other type throws
        // ClassCastException before the dialog is dismissed.
        RegisterLineInfoResponse response = (RegisterLineInfoResponse) responseObject;
        AppUtils.dismissProgressDialog(activity);

        Intent lineConnectIntent = ConnectWithLineActivity.createIntent(UserFunctionsMenuActivity.resolveContext(activity), response);
        activity.startActivity(lineConnectIntent);
    }

    @Override
    public void onError(ApiErrorResponse errorResponse) {
        UserFunctionsMenuActivity.reportLineInfoError(activity, errorResponse);
    }
}
