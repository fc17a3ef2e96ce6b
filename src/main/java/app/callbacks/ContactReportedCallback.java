/*
 * Handles the reply to a report sent from ContactReportedActivity. On success it dismisses the
 * progress dialog, shows a confirmation toast and finishes the screen when the activity's
 * anpiGpsState is NON_DISPLAY. Errors go to the activity's showApiError.
 */
package app.callbacks;

import androidx.annotation.Nullable;

import app.net.ApiCallback;
import app.notice.codes.DisplayState;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.ContactReportedActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;

public class ContactReportedCallback extends ApiCallback {
    public final ContactReportedActivity activity;

    public ContactReportedCallback(ContactReportedActivity activity, @Nullable String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        RegisterReportResponse apiResponse = (RegisterReportResponse) response;

        AppUtils.dismissProgressDialog(activity);
        // The toast is built from the application context, so it does not depend on the activity
        // that may finish right after.
        AppUtils.showToast(activity.getApplicationContext(), R.string.SAF_004_002);

        // Only NON_DISPLAY finishes the screen.
        if (this.activity.anpiGpsState.equals(DisplayState.NON_DISPLAY)) {
            activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        // This path does not dismiss the progress dialog itself.
        activity.showApiError(response);
    }
}
