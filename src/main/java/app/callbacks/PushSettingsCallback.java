/*
 * Handles the reply to saving push settings from PushSettingsActivity. On success it writes the
 * activity's selected sound code, margin minutes and this callback's flag into the saved session
 * through AppUtils.updatePushSettings, then closes the screen. Errors go to the activity's
 * showApiError.
 */
package app.callbacks;

import androidx.annotation.Nullable;

import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.PushSettingsActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.SetPushInfResponse;

public class PushSettingsCallback extends ApiCallback {

    public final PushSettingsActivity activity;
    /**
     * Fixed when the callback is built and written to the session unchanged on success.
     */
    public final int flag;

    public PushSettingsCallback(PushSettingsActivity activity, @Nullable String prefix, int flag) {
        super(prefix);
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        SetPushInfResponse apiResponse = (SetPushInfResponse) response;

        // The session is loaded when the reply arrives. The sound and margin are read from the
        // activity's selection at that moment, not when the request was sent.
        SessionInfo current = SessionManager.instance.loadSession();
        AppUtils.updatePushSettings(current,
                activity.selectedSound.code,
                activity.selectedMargin.minutes,
                flag
        );

        // The screen closes only after the local session update, so settings are stored locally
        // only after the server has accepted them.
        activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }

}
