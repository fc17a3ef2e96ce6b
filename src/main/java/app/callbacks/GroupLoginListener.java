/*
 * Handles login outcomes for the group login screen by clearing its password input. Errors clear
 * it and show the error. Navigation clears it only when finishCurrent is true, then starts the
 * intent. A result clears it, keeps the intent in pendingIntent and shows a result dialog instead
 * of starting the activity.
 */
package app.callbacks;

import android.content.Intent;

import app.dialog.ResultDialogFragment;
import app.login.Navigator;

import jp.co.minovan.kakushin.anpi.activities.GroupLoginActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public class GroupLoginListener implements Navigator {
    public final GroupLoginActivity activity;

    public GroupLoginListener(GroupLoginActivity groupLoginActivity) {
        this.activity = groupLoginActivity;
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.passwordInput.setText("");
        this.activity.showApiError(apiErrorResponse);
    }

    @Override
    public void navigate(Intent intent, boolean finishCurrent) {
        if (finishCurrent) {
            this.activity.passwordInput.setText("");
        }
        this.activity.startActivity(intent);
    }

    @Override
    public void navigateWithResult(Result result, Intent intent) {
        this.activity.passwordInput.setText("");
        // The intent is stored rather than started, and the result dialog is shown first.
        this.activity.pendingIntent = intent;
        ResultDialogFragment.newInstance(result).showSafely(this.activity);
    }
}
