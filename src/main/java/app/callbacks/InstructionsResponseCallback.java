/*
 * Handles the reply to an instructions request made from the emergency report screen. When the
 * reply carries a non-empty url, a settings request is chained through SettingsResponseCallback,
 * which keeps this callback to reach the activity. Otherwise the confirmation screen opens at once
 * and the report screen closes.
 */
package app.callbacks;

import android.text.TextUtils;

import app.net.AnpiApi;
import app.net.ApiCallback;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;

public class InstructionsResponseCallback extends ApiCallback {

    public final EmergencyCallReportActivity activity;

    public InstructionsResponseCallback(EmergencyCallReportActivity activity, String tag) {
        super(tag);

        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        final GetInstructionsResponse instructions = (GetInstructionsResponse) response;
        if (!TextUtils.isEmpty(instructions.url)) {
            // The progress dialog stays up on this path; SettingsResponseCallback dismisses it
            // when the settings reply arrives.
            AnpiApi.getSettings(new SettingsResponseCallback(this, "au", instructions), activity);
        } else {
            AppUtils.dismissProgressDialog(activity);
            activity.startActivity(InstructionsConfirmationActivity.createIntent(
                    activity.getApplicationContext(), instructions, activity.reportData, false
            ));
            // Finishing after startActivity drops the report screen from the back stack, so Back
            // from the confirmation screen does not return to it.
            activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }
}
