/*
 * Handles the stop-repeat-push reply for ToolbarActivity, using the same retry scheme as the
 * splash version. Success sets pendingCount to 0 and closes the progress dialog. An error with a
 * pendingCount above 1 lowers it to 1 and sends a new request with a fresh
 * ToolbarStopPushCallback. Otherwise the count is reset to 0 and the dialog closes.
 */
package app.callbacks;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.StopRepeatPushResponse;

public class ToolbarStopPushCallback extends ApiCallback {
    public final ToolbarActivity activity;

    public ToolbarStopPushCallback(ToolbarActivity activity, String tag) {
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
        // Any count above 1, for example 5, drops to 1 on the first failure, so a failed retry
        // takes the else branch and the retries cannot loop.
        if (activity.pendingCount > 1) {
            // resend request
            activity.pendingCount = 1;
            StopRepeatPushRequest stopRequest = new StopRepeatPushRequest();
            ApiCallback callback = new ToolbarStopPushCallback(activity, "ad");
            AnpiApi.stopRepeatPush(stopRequest, callback, activity);
        } else {
            // A count of 0 means no request is outstanding; in this class the dialog closes only
            // here and in onSuccess.
            activity.pendingCount = 0;
            AppUtils.dismissProgressDialog(activity);
        }
    }
}
