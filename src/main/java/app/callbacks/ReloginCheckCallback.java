/*
 * The second step after InstructionsCallback for instructions that carry a URL: it reads the
 * settings and decides whether the user must re-authenticate first. With the re-login flag set to
 * "1", it starts the biometric/passcode screen for a result with request code 1, carrying the
 * instructions and disaster info as extras. Otherwise it opens the confirmation screen directly
 * and finishes the search result screen.
 */
package app.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class ReloginCheckCallback extends ApiCallback {
    /**
     * Gives access to the search result screen through parent.activity.
     */
    public final InstructionsCallback parent;
    /**
     * Kept from the first response, so the instructions need not be fetched again.
     */
    public final GetInstructionsResponse instructions;

    public ReloginCheckCallback(InstructionsCallback instructionsCallback, String tag, GetInstructionsResponse getInstructionsResponse) {
        super(tag);
        this.parent = instructionsCallback;
        this.instructions = getInstructionsResponse;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetSettingsResponse getSettingsResponse = (GetSettingsResponse) object;
        AppUtils.dismissProgressDialog(this.parent.activity);
        // Re-authentication is required before showing the instructions
        if ("1".equals(getSettingsResponse.anpiappReloginFlg)) {
            // Reached only when the flag is exactly "1"; any other value, null included, takes the
            // direct path below.
            Intent intent = BiometricPasscodeActivity.newIntent(this.parent.activity.getApplicationContext());
            // BiometricPasscodeActivity returns its launching intent as result data on success, so
            // "d" and "e" come back to the search result screen.
            intent.putExtra("d", this.instructions);
            intent.putExtra("e", this.parent.activity.disasterInfo);
            // This path does not finish the search result screen, so it is still there to receive
            // the result for request code 1.
            this.parent.activity.startActivityForResult(intent, 1);
            return;
        }
        this.parent.activity.startActivity(InstructionsConfirmationActivity.createIntent(this.parent.activity.getApplicationContext(), this.instructions, this.parent.activity.disasterInfo, false));
        this.parent.activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.parent.activity.showApiError(apiErrorResponse);
    }
}
