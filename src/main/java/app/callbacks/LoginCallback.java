/*
 * Carries out the results of a login for LoginActivity. Errors clear the company code, user id and
 * password fields and then show the API error. Navigation either starts the given intent at once,
 * or stores it as the activity's pendingIntent while a ResultDialogFragment shows the result.
 */
package app.callbacks;

import android.content.Intent;

import app.dialog.ResultDialogFragment;
import app.login.Navigator;

import jp.co.minovan.kakushin.anpi.activities.LoginActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

/**
 * Implements Navigator, not ApiCallback, so it is not built with a prefix the way the other
 * callbacks are.
 */
public class LoginCallback implements Navigator {

    public final LoginActivity activity;

    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.companyCodeField.setText("");
        activity.userIdField.setText("");
        activity.passwordField.setText("");
        activity.showApiError(response);
    }

    @Override
    public void navigate(Intent intent, boolean finishCurrent) {
        // The fields are cleared only when finishCurrent is true. The activity itself is not
        // finished here.
        if (finishCurrent) {
            activity.companyCodeField.setText("");
            activity.userIdField.setText("");
            activity.passwordField.setText("");
        }
        activity.startActivity(intent);
    }

    @Override
    public void navigateWithResult(Result result, Intent intent) {
        activity.companyCodeField.setText("");
        activity.userIdField.setText("");
        activity.passwordField.setText("");
        // The intent is stored rather than started, so the next screen waits until the result
        // dialog has been shown.
        activity.pendingIntent = intent;

        ResultDialogFragment.newInstance(result)
                .showSafely(activity);
    }
}
