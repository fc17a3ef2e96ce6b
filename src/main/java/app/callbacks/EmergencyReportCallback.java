/*
 * Handles the reply to a report sent from EmergencyCallReportedActivity. On success it closes the
 * progress dialog and shows a confirmation toast. When the activity's actionCount is exactly 1, it
 * then replaces that activity with the top screen. Errors are handed to the activity's
 * showApiError.
 */
package app.callbacks;

import android.content.Intent;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportedActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;

public class EmergencyReportCallback extends ApiCallback {
    /**
     * The screen this callback updates; both outcome methods read it.
     */
    public final EmergencyCallReportedActivity activity;

    public EmergencyReportCallback(EmergencyCallReportedActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        RegisterReportResponse reportResponse = (RegisterReportResponse) response;
        AppUtils.dismissProgressDialog(activity);
        AppUtils.showToast(activity.getApplicationContext(), R.string.SAF_004_002);
        // Only an actionCount of 1 leaves the screen; any other value, such as 0 or 2, keeps the
        // user on the activity after the toast.
        if (activity.actionCount == 1) {
            Intent intent = TopActivity.createTopIntent(activity.getApplicationContext());
            activity.startActivity(intent);
            // Calling finish after startActivity takes the report screen off the back stack, so
            // pressing back does not return to it.
            activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }
}
