/*
 * Completes the request made from UserFunctionsMenuActivity. On success it dismisses the progress
 * dialog and starts RegistrantInfoActivity with the response. On error it forwards the error
 * response to the activity's static reportRegistrantInfoError method.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.UserFunctionsMenuActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMySelfResponse;

public class RegistrantInfoCallback extends ApiCallback {

    public final UserFunctionsMenuActivity activity;

    public RegistrantInfoCallback(UserFunctionsMenuActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject responseObject) {
        // The cast assumes a GetMySelfResponse; any other type throws ClassCastException before
        // the dialog is dismissed.
        GetMySelfResponse response = (GetMySelfResponse) responseObject;

        // ダイアログを閉じる
        AppUtils.dismissProgressDialog(activity);

        // The intent's context comes from the activity's static obtainContext helper.
        final Intent registrantIntent = RegistrantInfoActivity.createIntent(UserFunctionsMenuActivity.obtainContext(activity), response);
        activity.startActivity(registrantIntent);
    }

    @Override
    public void onError(ApiErrorResponse errorResponse) {
        UserFunctionsMenuActivity.reportRegistrantInfoError(activity, errorResponse);
    }
}
