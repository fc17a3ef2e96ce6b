/*
 * Handles the reply to a stop-repeat request made while a Firebase message is processed. Success
 * resets the service's retryCount and passes the message to superOnMessageReceived. On error, a
 * count above 1 is set to 1 and the request retried with a new callback. For example, a count of 2
 * fails and is retried, and a second failure resets it to 0 and passes the message on.
 */
package app.push;

import com.google.firebase.messaging.RemoteMessage;

import app.net.AnpiApi;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.StopRepeatPushResponse;
import jp.co.minovan.kakushin.anpi.pushes.MyFirebaseMessagingService;

public class StopRepeatPushCallback extends ApiCallback {
    public final MyFirebaseMessagingService service;
    public final RemoteMessage message;

    public StopRepeatPushCallback(MyFirebaseMessagingService service, String tag, RemoteMessage message) {
        super(tag);

        this.service = service;
        this.message = message;
    }

    @Override public void onError(ApiErrorResponse response) {
        if (service.retryCount > 1) {
            // Setting the count to 1 first makes the next failure take the else branch, so at most
            // one retry follows.
            service.retryCount = 1;

            StopRepeatPushRequest request = new StopRepeatPushRequest();
            AnpiApi.stopRepeatPush(request, new StopRepeatPushCallback(service, "ad", message), null);
        } else {
            service.retryCount = 0;
            service.superOnMessageReceived(message);
        }
    }

    @Override public void onSuccess(ApiResponseObject object) {
        StopRepeatPushResponse response = (StopRepeatPushResponse)object;
        service.retryCount = 0;

        service.superOnMessageReceived(message);
    }
}
