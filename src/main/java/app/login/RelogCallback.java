/*
 * Handles a response outcome for an activity, optionally checking first whether the user must log
 * in again. An API error either restarts at Top carrying the error or leaves the error dialog
 * pending on AppController, and in both cases the activity finishes. With checkRelogin, the
 * settings are fetched, and a relogin flag of "1" routes through BiometricPasscodeActivity with
 * the target stored under extraKey, started for a result with requestCode. Otherwise the target
 * starts in a cleared task and the activity finishes.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import app.dialog.ErrorDialogFragment;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.model.ResponseHandler;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.MgrAccountSelectionActivity;
import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public final class RelogCallback extends ResponseHandler {
    public final ToolbarActivity activity;
    /**
     * Extra name under which the target intent is placed in the passcode screen's intent.
     */
    public final String extraKey;
    /**
     * Request code for startActivityForResult, letting the caller match the passcode screen's
     * result.
     */
    public final int requestCode;

    public RelogCallback(ToolbarActivity activity, String extraKey, int requestCode) {
        this.activity = activity;
        this.extraKey = extraKey;
        this.requestCode = requestCode;
    }

    @Override public void handleApiError(ApiErrorResponse response, boolean openTop) {
        AppUtils.dismissProgressDialog(activity);
        Intent intent;

        // Errors on MgrAccountSelectionActivity, or with openTop, go to Top carrying the error.
        // Otherwise the dialog is handed to AppController rather than shown here.
        if (activity instanceof MgrAccountSelectionActivity || openTop) {
            intent = TopActivity.createTopIntentWithError(activity.getApplicationContext(), response);

            activity.startActivity(intent);
        } else {
            ErrorDialogFragment dialog = ErrorDialogFragment.fromApiError(response);
            // finish() follows in both branches, so the pending dialog outlives this activity.
            AppController.getInstance().pendingDialog = dialog;
        }

        activity.finish();
    }

    @Override public void handleIntent(final Intent targetIntent, boolean checkRelogin) {
        if (checkRelogin) {
            // The settings are fetched first, to decide whether a relogin check is required.
            AnpiApi.getSettings(
                new ApiCallback("au") {
                    // Runs on the settings reply; the dialog is closed before either route is
                    // taken.
                    @Override public void onSuccess(ApiResponseObject object) {
                        GetSettingsResponse response = (GetSettingsResponse)object;
                        AppUtils.dismissProgressDialog(activity);

                        if ("1".equals(response.anpiappReloginFlg)) {
                            Context context = activity.getApplicationContext();
                            Intent intent = BiometricPasscodeActivity.newIntent(context);
                            // The target, possibly null, rides along under extraKey, and this
                            // activity is not finished, so it stays open awaiting the result.
                            intent.putExtra(extraKey, targetIntent);

                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            // resolveActivity skips an intent that no installed activity can
                            // handle; the activity finishes either way.
                            if (targetIntent != null && targetIntent.resolveActivity(activity.getPackageManager()) != null) {

                                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(targetIntent);
                            }
                            activity.finish();
                        }
                    }

                    // On a settings error the dialog is shown on this activity, which stays open,
                    // and nothing is started.
                    @Override public void onError(ApiErrorResponse response) {
                        AppUtils.dismissProgressDialog(activity);
                        ErrorDialogFragment.fromApiError(response).showSafely(activity);
                    }
                },
                activity);
        } else {
            // Without checkRelogin the settings fetch and the relogin check are skipped.
            AppUtils.dismissProgressDialog(activity);
            // Unlike the settings path, the target is not checked with resolveActivity here.
            if (targetIntent != null) {
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(targetIntent);
            }
            activity.finish();
        }
    }
}
