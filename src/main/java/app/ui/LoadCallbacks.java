/*
 * Callback contract for a load: start, success and failure notifications.
 */
package app.ui;

public interface LoadCallbacks {
    void startLoading();
    void onSuccess();
    void onFailure();
}
