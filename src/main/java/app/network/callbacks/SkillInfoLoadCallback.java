/*
 * Completes the skill-info request started from the user functions menu. On success it closes the
 * progress dialog and opens SkillInfoActivity carrying the whole response. On failure it passes
 * the error to UserFunctionsMenuActivity.reportSkillInfoError. Both paths go through static
 * helpers of the menu activity that take the stored instance.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.SkillInfoActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.UserFunctionsMenuActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSkillInfoResponse;

/**
 * On success it closes the progress dialog and opens SkillInfoActivity with the fetched skill
 * data.
 */
public class SkillInfoLoadCallback extends ApiCallback {

    public final UserFunctionsMenuActivity activity;

    public SkillInfoLoadCallback(UserFunctionsMenuActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject responseObject) {
        // The request that uses this callback must return a GetSkillInfoResponse. Any other type
        // throws ClassCastException.
        GetSkillInfoResponse response = (GetSkillInfoResponse) responseObject;

        // The dialog is closed before the skill screen opens.
        AppUtils.dismissProgressDialog(activity);

        // The intent is built with the context that the menu activity supplies.
        final Intent skillInfoIntent = SkillInfoActivity.createIntent(UserFunctionsMenuActivity.fetchContext(activity), response);
        // The skill screen starts on top of the menu, and the menu activity is not finished.
        activity.startActivity(skillInfoIntent);
    }

    @Override
    public void onError(ApiErrorResponse errorResponse) {
        // Errors are passed to the menu activity's handler.
        UserFunctionsMenuActivity.reportSkillInfoError(activity, errorResponse);
    }
}
