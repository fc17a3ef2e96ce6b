/*
 * Receives the report items for an instruction on the confirmation screen and routes the user
 * onward. The response, its disaster name as memo and a false isSent are written into the
 * activity's instructionInfo, which both next screens are given. An I007 result leads to the
 * gathered-place search, and any other result leads to the emergency call report. Errors close the
 * progress dialog and show an error dialog.
 */
package app.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.net.ResultCode;

import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

public class InstructionsReportCallback extends ApiCallback {
    public final InstructionsConfirmationActivity activity;

    public InstructionsReportCallback(InstructionsConfirmationActivity instructionsConfirmationActivity, String tag) {
        super(tag);
        this.activity = instructionsConfirmationActivity;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetReportItemResponse getReportItemResponse = (GetReportItemResponse) object;
        AppUtils.dismissProgressDialog(this.activity);
        // These writes come before the intent is built below, since createIntent is given this
        // instructionInfo.
        this.activity.instructionInfo.response = getReportItemResponse;
        this.activity.instructionInfo.memo = getReportItemResponse.disasterName;
        // isSent starts out false each time new report items arrive.
        this.activity.instructionInfo.isSent = false;
        // For example, a result that isCodeI007 accepts opens GatheredPlaceSearchActivity with
        // flag true. Any other result opens EmergencyCallReportActivity with flag false.
        Intent intent = ResultCode.isCodeI007(getReportItemResponse.result) ? GatheredPlaceSearchActivity.createIntent(this.activity.getApplicationContext(), this.activity.instructionInfo, true) : EmergencyCallReportActivity.createIntent(this.activity.getApplicationContext(), this.activity.instructionInfo, false);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        AppUtils.dismissProgressDialog(this.activity);
        ErrorDialogFragment.fromApiError(apiErrorResponse).showSafely(this.activity);
    }
}
