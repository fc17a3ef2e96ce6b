/*
 * One no-argument callback that signals a task has finished.
 */
package app.login;

public interface OnCompleteListener {
    void onComplete();
}
