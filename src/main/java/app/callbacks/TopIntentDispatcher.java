/*
 * Decides where the top screen goes once a response has become either an error or an intent to
 * open. Errors either restart TopActivity carrying the error, or refresh the menu and show the
 * error in place. An intent opens as a new task that clears the old one, and the top screen
 * finishes; a null intent only refreshes the menu. With checkRelogin set, a settings request runs
 * first, and a relogin flag of "1" sends the intent through BiometricPasscodeActivity instead.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.model.ResponseHandler;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

/**
 * Opens the given intent from the top screen, or refreshes the top screen when there is none.
 */
public class TopIntentDispatcher extends ResponseHandler {

    /**
     * The top screen whose dialog, menu and navigation each path of this class drives.
     */
    public final TopActivity activity;

    public TopIntentDispatcher(TopActivity activity) {
        this.activity = activity;
    }

    /**
     * The openTop flag picks the path. True replaces the top screen with a new one carrying the
     * error; false stays, refreshes the menu and shows the error in place.
     */
    @Override
    public void handleApiError(final ApiErrorResponse errorResponse, boolean openTop) {
        // The dialog closes before either branch runs, so neither path leaves it showing.
        AppUtils.dismissProgressDialog(this.activity);
        if (openTop) {
            Intent intent = TopActivity.createTopIntentWithError(activity.getApplicationContext(), errorResponse);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            TopActivity.refreshMenu(this.activity);
            this.activity.showApiError(errorResponse);
        }
    }

    @Override
    public void handleIntent(final Intent intent, boolean checkRelogin) {
        // checkRelogin: check the relogin flag in the settings before opening the intent
        if (checkRelogin) {
            // The progress dialog stays open until the settings reply is handled inside this
            // anonymous callback.
            AnpiApi.getSettings(new ApiCallback("au") {
                @Override
                public void onSuccess(ApiResponseObject response) {
                    GetSettingsResponse settingsResponse = (GetSettingsResponse) response;
                    AppUtils.dismissProgressDialog(activity);
                    // リログインフラグが立っている場合
                    if ("1".equals(settingsResponse.anpiappReloginFlg)) {
                        Context appContext = activity.getApplicationContext();
                        Intent biometricIntent = BiometricPasscodeActivity.newIntent(appContext);
                        // The pending intent is attached whole as extra "d" and is not started
                        // here; the top screen stays open to receive request code 1.
                        biometricIntent.putExtra("d", intent);
                        activity.startActivityForResult(biometricIntent, 1);
                    }
                    // リログインフラグが立っていない場合
                    else  if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
                        // This path runs only when the intent is non-null and some activity
                        // resolves it; otherwise the menu is refreshed. NEW_TASK with CLEAR_TASK
                        // empties the current task, so the opened screen becomes its root and back
                        // cannot return to the top screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        TopActivity.refreshMenu(activity);
                    }
                }

                @Override
                public void onError(ApiErrorResponse response) {
                    activity.showApiError(response);
                }
            }, activity);
        } else {
            // Without the relogin check, no settings request is made and the dialog closes at
            // once.
            AppUtils.dismissProgressDialog(activity);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            } else {
                TopActivity.refreshMenu(activity);
            }
        }
    }
}
