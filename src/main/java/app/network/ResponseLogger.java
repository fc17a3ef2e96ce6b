/*
 * Listener set on retry senders; onComplete only builds the request's text form.
 */
package app.network;

public final class ResponseLogger implements RequestSender.ResponseListener {

    @Override
    public void onComplete(NetworkRequest request) {
        String postData = request.apiRequest.toString();
    }
}
