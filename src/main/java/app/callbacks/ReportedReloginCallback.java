/*
 * Runs the settings step after instructions are fetched from the reported-emergency screen,
 * reaching that screen through ReportedInstructionsCallback's activity. It closes the progress
 * dialog and then branches on the relogin flag. If the flag is "1", it starts
 * BiometricPasscodeActivity for a result, with the instructions and the activity's reportData as
 * extras. Otherwise it opens InstructionsConfirmationActivity with the same two values and
 * finishes the current screen. Unlike PlaceInstructionsCallback, it uses extra keys "d" and "e"
 * and sends reportData, not disasterInfo.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportedActivity.ReportedInstructionsCallback;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class ReportedReloginCallback extends ApiCallback {
    /**
     * Provides the activity; every screen action here goes through instructionsCallback.activity.
     */
    public final ReportedInstructionsCallback instructionsCallback;
    /**
     * Instructions from the earlier request, passed on unchanged.
     */
    public final GetInstructionsResponse instructions;

    public ReportedReloginCallback(ReportedInstructionsCallback instructionsCallback, String tag, GetInstructionsResponse instructions) {
        super(tag);
        this.instructionsCallback = instructionsCallback;
        this.instructions = instructions;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetSettingsResponse settingsResponse = (GetSettingsResponse) response;
        AppUtils.dismissProgressDialog(instructionsCallback.activity);
        // リログインフラグが立っている場合
        if ("1".equals(settingsResponse.anpiappReloginFlg)) {
            // Only an exact "1" gets here. Because the literal is the receiver of equals, a null
            // flag or any other value goes to the else branch.
            Context appContext = instructionsCallback.activity.getApplicationContext();
            Intent intent = BiometricPasscodeActivity.newIntent(appContext);
            intent.putExtra("d", instructions);
            intent.putExtra("e", instructionsCallback.activity.reportData);
            // The current screen stays open in this branch, so it can receive the result for
            // request code 1.
            instructionsCallback.activity.startActivityForResult(intent, 1);
        }
        // リログインフラグが立っていない場合
        else {
            Intent intent = InstructionsConfirmationActivity.createIntent(
                    instructionsCallback.activity.getApplicationContext(), instructions,
                    instructionsCallback.activity.reportData, false);
            instructionsCallback.activity.startActivity(intent);
            // Finishing takes the reported screen off the back stack once the confirmation screen
            // opens.
            instructionsCallback.activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        instructionsCallback.activity.showApiError(response);
    }
}
