/*
 * Handles the settings reply chained from InstructionsResponseCallback, reaching the report screen
 * through that callback's activity. It closes the progress dialog and then branches on the
 * re-login flag. When the flag is "1", it opens the biometric passcode screen for a result and
 * leaves the report screen open. Otherwise it opens the confirmation screen with the stored
 * instructions and finishes the report screen. Errors go to the same activity's error display.
 */
package app.callbacks;

import android.content.Intent;

import app.net.ApiCallback;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class SettingsResponseCallback extends ApiCallback {

    public final InstructionsResponseCallback callback;
    /**
     * Holds the instructions reply from the first request, so they can be forwarded once the
     * settings arrive.
     */
    public final GetInstructionsResponse instructions;

    public SettingsResponseCallback(final InstructionsResponseCallback callback, final String tag, final GetInstructionsResponse instructions) {
        super(tag);

        this.callback = callback;
        this.instructions = instructions;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        final GetSettingsResponse settings = (GetSettingsResponse) response;
        AppUtils.dismissProgressDialog(this.callback.activity);
        // Only the exact string "1" takes the re-login path; null or any other value goes straight
        // to confirmation.
        if ("1".equals(settings.anpiappReloginFlg)) {
            Intent intent = BiometricPasscodeActivity.newIntent(this.callback.activity.getApplicationContext());
            // The instructions go under extra "c" and the report data under "d"; the passcode
            // screen must read the same keys.
            intent.putExtra("c", this.instructions);
            intent.putExtra("d", this.callback.activity.reportData);
            // Request code 1 is what the report screen receives in onActivityResult when the
            // passcode screen returns.
            this.callback.activity.startActivityForResult(intent,1);
        } else {
            EmergencyCallReportActivity activity = this.callback.activity;
            activity.startActivity(InstructionsConfirmationActivity.createIntent(
                    activity.getApplicationContext(), this.instructions, activity.reportData, false
            ));
            activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse error) {
        callback.activity.showApiError(error);
    }
}
