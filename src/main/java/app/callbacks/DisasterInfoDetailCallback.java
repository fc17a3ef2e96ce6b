/*
 * Handles the settings reply fetched before a disaster detail is opened. If anpiappReloginFlg is
 * "1", it starts BiometricPasscodeActivity for a result with request code 1. Otherwise it asks the
 * activity to load the earthquake URL for its mlKnrNo at once. Errors go to the activity's
 * showApiError.
 */
package app.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.DisasterInfoDetailActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class DisasterInfoDetailCallback extends ApiCallback {

    public final DisasterInfoDetailActivity activity;

    public DisasterInfoDetailCallback(DisasterInfoDetailActivity activity, @Nullable String prefix) {
        super(prefix);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetSettingsResponse apiResponse = (GetSettingsResponse) response;

        // Dismissed before either branch, so the dialog is gone whether the next step is the
        // passcode screen or the URL request.
        AppUtils.dismissProgressDialog(activity);

        // "1".equals gives false for null, so a missing flag leads to the direct URL request, as
        // any value other than "1" does.
        if ("1".equals(apiResponse.anpiappReloginFlg)) {
            Intent intent = BiometricPasscodeActivity.newIntent(activity.getApplicationContext());
            // The management number is forwarded under "d" so it can be used once the result comes back with
            // request code 1.
            intent.putExtra("d", activity.mlKnrNo);
            activity.startActivityForResult(intent, 1);
        } else {
            // The URL request gets the same mlKnrNo that the relogin branch would forward under
            // "d".
            activity.requestEarthquakeUrl(activity.mlKnrNo);
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }


}
