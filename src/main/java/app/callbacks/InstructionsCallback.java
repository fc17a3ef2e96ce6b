/*
 * Handles instructions fetched from the gathered-place search results. When the response carries a
 * URL, it first requests the settings through ReloginCheckCallback, which gets this callback and
 * the response. Otherwise the progress dialog closes, the confirmation screen opens with the
 * instructions and the activity's disaster info, and the search result screen finishes.
 */
package app.callbacks;

import android.text.TextUtils;

import app.util.AppUtils;

import app.net.AnpiApi;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchResultActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;

public class InstructionsCallback extends ApiCallback {
    /**
     * Also read by ReloginCheckCallback through its parent field.
     */
    public final GatheredPlaceSearchResultActivity activity;

    public InstructionsCallback(GatheredPlaceSearchResultActivity gatheredPlaceSearchResultActivity, String tag) {
        super(tag);
        this.activity = gatheredPlaceSearchResultActivity;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetInstructionsResponse getInstructionsResponse = (GetInstructionsResponse) object;
        // Instructions with a URL need the settings first to check for re-login
        if (!TextUtils.isEmpty(getInstructionsResponse.url)) {
            // The progress dialog stays up on this path; ReloginCheckCallback dismisses it when
            // the settings reply succeeds.
            AnpiApi.getSettings(new ReloginCheckCallback(this, "au", getInstructionsResponse), this.activity);
            return;
        }
        AppUtils.dismissProgressDialog(this.activity);
        // Passes false as the last flag, the same value ReloginCheckCallback uses when no re-login
        // is needed.
        this.activity.startActivity(InstructionsConfirmationActivity.createIntent(this.activity.getApplicationContext(), getInstructionsResponse, this.activity.disasterInfo, false));
        this.activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.showApiError(apiErrorResponse);
    }
}
