/*
 * Opens the edit screen once the self-info request returns to RegistrantInfoActivity. The progress
 * dialog is dismissed and RegistrantInfoEditActivity is started for a result with the
 * GetMySelfResponse. Errors go to showApiError.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoEditActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMySelfResponse;

public class RegistrantInfoEditCallback extends ApiCallback {

    public final RegistrantInfoActivity activity;

    public RegistrantInfoEditCallback(RegistrantInfoActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetMySelfResponse editResponse = (GetMySelfResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // Request code 1 is the value the activity receives back for this launch. The intent is
        // built from the application context but started from the activity.
        activity.startActivityForResult(RegistrantInfoEditActivity.newIntent(activity.getApplicationContext(), editResponse), 1);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }

}
