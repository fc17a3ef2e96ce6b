package app.model;

import android.content.Intent;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;

/**
 * Handles intents and API errors; each call carries its own shouldHandle flag.
 */
public abstract class ResponseHandler {
    public abstract void handleIntent(Intent intent, boolean shouldHandle);
    public abstract void handleApiError(ApiErrorResponse response, boolean shouldHandle);
}
