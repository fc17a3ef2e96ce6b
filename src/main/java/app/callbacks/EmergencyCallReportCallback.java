/*
 * Handles the reply to an emergency-call report. On success it dismisses the progress dialog,
 * shows a confirmation toast and opens EmergencyCallReportedActivity with the submitted reportData
 * and the server's reportedMessage and rrkiLbl. It then finishes the form. Errors go to the
 * activity's showApiError.
 */
package app.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportedActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;

public class EmergencyCallReportCallback extends ApiCallback {

    public final EmergencyCallReportActivity activity;

    public EmergencyCallReportCallback(
            EmergencyCallReportActivity activity, @Nullable String prefix) {
        super(prefix);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The request paired with this callback must return a RegisterReportResponse, or the cast
        // throws.
        RegisterReportResponse apiResponse = (RegisterReportResponse) response;

        AppUtils.dismissProgressDialog(activity);
        AppUtils.showToast(activity.getApplicationContext(), R.string.SAF_004_001);

        // The confirmation screen gets the data the user submitted along with the message and
        // label the server returned.
        Intent intent = EmergencyCallReportedActivity
                .createReportedIntent(activity.getApplicationContext(),
                        activity.reportData, apiResponse.reportedMessage, apiResponse.rrkiLbl
                );
        activity.startActivity(intent);
        // Finished after the next screen is started, so Back does not return to the submitted
        // form.
        activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }


}
