package app.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchResultActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

/**
 * Second step after InstructionsCallback. It reads the settings to decide whether instructions
 * with a URL need re-authentication first.
 */
public class ReloginCheckCallback extends ApiCallback {
    public final InstructionsCallback parent;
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
        String str = getSettingsResponse.anpiappReloginFlg;
        // Re-authentication is required before showing the instructions
        if ("1".equals(str)) {
            // The instructions and the current disasterInfo go along as extras. The screen is
            // started for a result with request code 1.
            Intent newIntent = BiometricPasscodeActivity.newIntent(this.parent.activity.getApplicationContext());
            newIntent.putExtra("d", this.instructions);
            newIntent.putExtra("e", this.parent.activity.disasterInfo);
            this.parent.activity.startActivityForResult(newIntent, 1);
            return;
        }
        // Any other flag value, including null, skips re-authentication. It opens the confirmation
        // directly and then finishes the search result screen.
        GatheredPlaceSearchResultActivity gatheredPlaceSearchResultActivity = this.parent.activity;
        GetInstructionsResponse getInstructionsResponse = this.instructions;
        gatheredPlaceSearchResultActivity.startActivity(InstructionsConfirmationActivity.createIntent(gatheredPlaceSearchResultActivity.getApplicationContext(), getInstructionsResponse, gatheredPlaceSearchResultActivity.disasterInfo, false));
        gatheredPlaceSearchResultActivity.finish();
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.parent.activity.showApiError(apiErrorResponse);
    }
}
