package app.model;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;

/**
 * Abstract base type with no members; subclasses supply all behavior.
 */
public abstract class ListenerBase {
    public void onSessionRefreshed(SessionInfo session) {
    }

    public void onLoginCompleted() {
    }

    public void onError(ApiErrorResponse response) {
    }
}
