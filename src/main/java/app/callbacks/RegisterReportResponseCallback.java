/*
 * Handles the reply to a report registration sent from the location report screen. On success it
 * closes the progress dialog, shows a confirmation toast, and may close the screen. Errors go to
 * the activity's error display.
 */
package app.callbacks;

import app.net.ApiCallback;
import app.notice.codes.DisplayState;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.ReportLocationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;

public class RegisterReportResponseCallback extends ApiCallback {

    public final ReportLocationActivity activity;

    public RegisterReportResponseCallback(ReportLocationActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        final RegisterReportResponse responses = (RegisterReportResponse) response;
        AppUtils.dismissProgressDialog(activity);
        AppUtils.showToast(activity.getApplicationContext(), R.string.SAF_004_002);
        // finish only when the location report is not shown
        if (activity.locationReportType.equals(DisplayState.NON_DISPLAY)) {
            activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }
}
