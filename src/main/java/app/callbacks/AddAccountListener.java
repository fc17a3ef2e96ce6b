/*
 * Reacts to the outcome of a login from the add-account screen by clearing its company code, user
 * ID and password fields. An error always clears all three before the error is shown. Plain
 * navigation clears them only when finishCurrent is true. A result keeps the destination intent on
 * the activity and shows a result dialog instead of starting it.
 */
package app.callbacks;

import android.content.Intent;

import app.dialog.ResultDialogFragment;
import app.login.Navigator;

import jp.co.minovan.kakushin.anpi.activities.AddAccountActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public class AddAccountListener implements Navigator {
    public final AddAccountActivity activity;

    public AddAccountListener(AddAccountActivity addAccountActivity) {
        this.activity = addAccountActivity;
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.companyCodeField.setText("");
        this.activity.userIdField.setText("");
        this.activity.passwordField.setText("");
        this.activity.showApiError(apiErrorResponse);
    }

    /**
     * With finishCurrent false the entered values stay in the fields; this method does not finish
     * the activity in either case.
     */
    @Override
    public void navigate(Intent intent, boolean finishCurrent) {
        if (finishCurrent) {
            this.activity.companyCodeField.setText("");
            this.activity.userIdField.setText("");
            this.activity.passwordField.setText("");
        }
        this.activity.startActivity(intent);
    }

    @Override
    public void navigateWithResult(Result result, Intent intent) {
        this.activity.companyCodeField.setText("");
        this.activity.userIdField.setText("");
        this.activity.passwordField.setText("");
        // The intent is not started here but kept on the activity as destinationIntent while the
        // result dialog is shown.
        this.activity.destinationIntent = intent;
        ResultDialogFragment.newInstance(result).showSafely(this.activity);
    }
}
