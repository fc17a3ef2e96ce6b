/*
 * Handles the reply to a safety report sent from ReportActivity. On success it dismisses the
 * progress dialog, shows a confirmation toast and opens ReportLocationActivity with the report's
 * fields and the server's reportedMessage and rrkiLbl. It then closes the report screen through
 * ReportActivity.finishDirectly. Errors go to the activity's showApiError.
 */
package app.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.activities.ReportLocationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;

public class ReportCallback extends ApiCallback {
    public final ReportActivity activity;

    public ReportCallback(ReportActivity activity, @Nullable String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The request paired with this callback must return a RegisterReportResponse, or the cast
        // throws.
        RegisterReportResponse apiResponse = (RegisterReportResponse) response;

        AppUtils.dismissProgressDialog(activity);
        AppUtils.showToast(activity.getApplicationContext(), R.string.SAF_004_001);

        // The disaster code, separate flag, comment, GPS flag and comment display flag are read
        // from the activity when the reply arrives and passed on with the server's message and
        // label.
        Intent intent = ReportLocationActivity
                .createIntent(activity.getApplicationContext(),
                        activity.disasterCode,
                        activity.separateFlag,
                        activity.comment,
                        activity.anpiGpsFlag,
                        activity.commentDisplayFlag,
                        apiResponse.reportedMessage,
                        apiResponse.rrkiLbl
                );
        activity.startActivity(intent);
        // Called after the next screen is started, so Back from the location screen does not
        // return to the sent report.
        ReportActivity.finishDirectly(activity);

    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }
}
