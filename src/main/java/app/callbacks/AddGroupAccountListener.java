/*
 * Handles login outcomes for the add-group-account screen and clears only its password field.
 * Errors clear it and show the error. Navigation clears it only when finishCurrent is true, then
 * starts the intent. A result stores the intent as destinationIntent and shows a result dialog
 * rather than navigating.
 */
package app.callbacks;

import android.content.Intent;

import app.dialog.ResultDialogFragment;
import app.login.Navigator;

import jp.co.minovan.kakushin.anpi.activities.AddGroupAccountActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public class AddGroupAccountListener implements Navigator {
    public final AddGroupAccountActivity activity;

    public AddGroupAccountListener(AddGroupAccountActivity addGroupAccountActivity) {
        this.activity = addGroupAccountActivity;
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.passwordField.setText("");
        this.activity.showApiError(apiErrorResponse);
    }

    @Override
    public void navigate(Intent intent, boolean finishCurrent) {
        if (finishCurrent) {
            // Only the password is cleared; any other values on the screen stay as entered.
            this.activity.passwordField.setText("");
        }
        this.activity.startActivity(intent);
    }

    @Override
    public void navigateWithResult(Result result, Intent intent) {
        this.activity.passwordField.setText("");
        // Kept for later on the activity instead of being started now.
        this.activity.destinationIntent = intent;
        ResultDialogFragment.newInstance(result).showSafely(this.activity);
    }
}
