/*
 * Handles the reply to a stop-repeat-push request sent from SplashActivity, using the activity's
 * pendingCount as a retry budget. Success resets pendingCount to 0 and closes the progress dialog.
 * On error, a count above 1 is set to 1 and the request is sent again with a new callback from
 * createStopPushCallback. A count of 1 or less ends the attempts, resets the count to 0 and closes
 * the dialog.
 */
package app.callbacks;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.SplashActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.StopRepeatPushResponse;

public class SplashStopPushCallback extends ApiCallback {
    public final SplashActivity activity;

    public SplashStopPushCallback(SplashActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        StopRepeatPushResponse stopResponse = (StopRepeatPushResponse) response;
        activity.pendingCount = 0;
        AppUtils.dismissProgressDialog(activity);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        // With pendingCount 2, the first failure sets it to 1 and resends; a second failure then
        // sees 1, so there is at most one retry. The dialog stays up while the retry runs.
        if (activity.pendingCount > 1) {
            // リトライ
            activity.pendingCount = 1;
            AnpiApi.stopRepeatPush(
                    new StopRepeatPushRequest(),
                    SplashActivity.createStopPushCallback(activity),
                    activity);
        } else {
            activity.pendingCount = 0;
            AppUtils.dismissProgressDialog(activity);
        }
    }
}
