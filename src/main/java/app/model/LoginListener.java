/*
 * Three separate hooks: onSessionRefreshed receives the new SessionInfo, onLoginCompleted takes
 * nothing, and onError receives the server's error response.
 */
package app.model;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;

/**
 * Receives the outcome of LoginSession.requestLogin. Every method does nothing by default, so
 * subclasses override only what they need.
 */
public abstract class LoginListener {
    public void onSessionRefreshed(SessionInfo session) {
    }

    public void onLoginCompleted() {
    }

    public void onError(ApiErrorResponse response) {
    }
}
