/*
 * Ends the direct-contact step of a push-notice chain started by PushNoticeHandler. On success it
 * adds the response to an intent that InstructionsCallback or ReportRouteCallback built earlier
 * and forwards it through the handler's navigator. On failure it reports the error instead.
 */
package app.model;

import android.content.Intent;

import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;

/**
 * Attaches the direct-contact response to a prepared intent and hands it to the navigator with the
 * caller's checkRelogin flag.
 */
public class DirectContactCallback extends ApiCallback {

    public final PushNoticeHandler handler;
    public final Intent intent;
    public final boolean checkRelogin;

    public DirectContactCallback(PushNoticeHandler handler, String tag, Intent intent, boolean checkRelogin) {
        super(tag);
        this.handler = handler;
        this.intent = intent;
        this.checkRelogin = checkRelogin;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        handler.navigator.handleApiError(error, true);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        DirectContactResponse response = (DirectContactResponse) result;
        // The intent already exists when this request is sent, so the response can only join it as
        // an extra under this key.
        intent.putExtra("intent_key_direct_contact_response", response);
        handler.navigator.handleIntent(intent, checkRelogin);
    }
}
