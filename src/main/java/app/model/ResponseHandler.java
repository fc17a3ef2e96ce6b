package app.model;

import android.content.Intent;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;

/**
 * Receives where a push leads: an intent to open, or an API error. checkRelogin asks for the
 * relogin setting to be checked before the intent opens; openTop asks for the error to be shown
 * on a new top screen.
 */
public abstract class ResponseHandler {
    public abstract void handleIntent(Intent intent, boolean checkRelogin);
    public abstract void handleApiError(ApiErrorResponse response, boolean openTop);
}
