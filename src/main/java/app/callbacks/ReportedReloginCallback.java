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

/**
 * Second step after the instructions were fetched: reads the settings and decides whether the
 * passcode screen must come before the instructions confirmation.
 */
public class ReportedReloginCallback extends ApiCallback {
    public final ReportedInstructionsCallback outerCallbackHolder;
    public final GetInstructionsResponse instructions;

    public ReportedReloginCallback(ReportedInstructionsCallback holder, String tag, GetInstructionsResponse instructions) {
        super(tag);
        this.outerCallbackHolder = holder;
        this.instructions = instructions;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetSettingsResponse settingsResponse = (GetSettingsResponse) response;
        AppUtils.dismissProgressDialog(outerCallbackHolder.activity);
        // リログインフラグが立っている場合
        if ("1".equals(settingsResponse.anpiappReloginFlg)) {
            Context appContext = outerCallbackHolder.activity.getApplicationContext();
            Intent intent = BiometricPasscodeActivity.newIntent(appContext);
            // Here "d" holds the instructions and "e" the report data. The reported screen stays
            // open and gets the result with request code 1.
            intent.putExtra("d", instructions);
            intent.putExtra("e", outerCallbackHolder.activity.reportData);
            outerCallbackHolder.activity.startActivityForResult(intent, 1);
        }
        // リログインフラグが立っていない場合
        else {
            Intent intent = InstructionsConfirmationActivity.createIntent(
                    outerCallbackHolder.activity.getApplicationContext(), instructions,
                    outerCallbackHolder.activity.reportData, false);
            outerCallbackHolder.activity.startActivity(intent);
            // The reported screen is finished only on this path; when relogin is needed it stays
            // below the passcode screen.
            outerCallbackHolder.activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        outerCallbackHolder.activity.showApiError(response);
    }
}
