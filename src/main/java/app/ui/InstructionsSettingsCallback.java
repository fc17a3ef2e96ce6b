/*
 * Second step of the instructions flow, started by InstructionsListCallback when the instructions
 * response carries a URL. If the settings reply's relogin flag is "1", it opens
 * BiometricPasscodeActivity for a result, with the instructions response and the report as extras
 * "c" and "d". Any other value opens InstructionsConfirmationActivity directly with the same data.
 * Errors hide the reload layout and show an error dialog.
 */
package app.ui;

import android.content.Intent;

import app.dialog.ErrorDialogFragment;

import app.model.ReportInfo;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class InstructionsSettingsCallback extends ApiCallback {
    public final ReportInfo report;
    public final GetInstructionsResponse response;
    /**
     * Used only to reach its fragment; this callback reads nothing else from it.
     */
    public final InstructionsListCallback owner;

    public InstructionsSettingsCallback(InstructionsListCallback owner, String tag, GetInstructionsResponse response, ReportInfo report) {
        super(tag);
        this.owner = owner;
        this.response = response;
        this.report = report;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetSettingsResponse settingsResponse = (GetSettingsResponse) object;
        owner.fragment.reloadLayout.hide();
        // Only the exact string "1" takes this path; a null flag compares unequal and goes
        // straight to confirmation.
        if ("1".equals(settingsResponse.anpiappReloginFlg)) {
            Intent intent = BiometricPasscodeActivity.newIntent(owner.fragment.getAppContext());
            intent.putExtra("c", this.response);
            intent.putExtra("d", this.report);
            // Started for a result with request code 0, so the fragment receives the outcome in
            // its onActivityResult.
            owner.fragment.startActivityForResult(intent, 0);
        } else {
            owner.fragment.startActivity(InstructionsConfirmationActivity.createIntent(
                    owner.fragment.getAppContext(),
                    this.response,
                    this.report,
                    true));
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        owner.fragment.reloadLayout.hide();
        ErrorDialogFragment.fromApiError(response).showSafely(owner.fragment.getActivity());
    }
}
