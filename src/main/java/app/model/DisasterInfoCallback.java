/*
 * Handles the disaster-info reply that PushNoticeHandler requests for an info push. The response
 * and the mail number kept from the request become a detail-screen intent, which goes to the
 * handler's navigator without a relogin check; errors go to the navigator instead.
 */
package app.model;

import android.content.Intent;

import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.DisasterInfoDetailActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisasterInfoResponse;

public class DisasterInfoCallback extends ApiCallback {

    public final PushNoticeHandler handler;
    /**
     * Kept from the request so that createIntent can receive it next to the response.
     */
    public final String mlKnrNo;

    public DisasterInfoCallback(PushNoticeHandler handler, String tag, String mlKnrNo) {
        super(tag);
        this.handler = handler;
        this.mlKnrNo = mlKnrNo;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        handler.navigator.handleApiError(error, true);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        GetDisasterInfoResponse response = (GetDisasterInfoResponse) result;
        Intent intent = DisasterInfoDetailActivity
                .createIntent(AppController.getInstance(), response, mlKnrNo, true);
        handler.navigator.handleIntent(intent, false);
    }
}
