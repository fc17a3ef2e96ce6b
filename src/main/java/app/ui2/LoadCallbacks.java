package app.ui2;

/**
 * Three load notifications; implementers receive no data or error details.
 */
public interface LoadCallbacks {
    void onStart();
    void onSuccess();
    void onFailure();
}
