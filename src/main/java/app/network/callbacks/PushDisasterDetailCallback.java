/*
 * Decides how PushDisasterDetailInfoActivity opens the disaster screen once the settings arrive.
 * If anpiappReloginFlg is "1", it starts BiometricPasscodeActivity for a result, passing
 * ScreenCode.SAIGAI and the static pendingDisasterCode as extras. Otherwise it calls
 * openFunctionUrl directly with the same two values. Errors dismiss the progress dialog and show
 * an ErrorDialogFragment.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.notice.codes.ScreenCode;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.PushDisasterDetailInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class PushDisasterDetailCallback extends ApiCallback {

    public final PushDisasterDetailInfoActivity activity;

    public PushDisasterDetailCallback(PushDisasterDetailInfoActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetSettingsResponse settingsResponse = (GetSettingsResponse) response;

        // The dialog is dismissed before either branch, so it is gone whichever path follows.
        AppUtils.dismissProgressDialog(activity);
        // Re-login required: go through the passcode screen first
        if ("1".equals(settingsResponse.anpiappReloginFlg)) {
            Intent intent = BiometricPasscodeActivity.newIntent(
                    PushDisasterDetailInfoActivity.getAppContext(activity));
            // The extra keys are literal strings and must match the keys the receiving activity
            // reads.
            intent.putExtra("intent_key_function_key", ScreenCode.SAIGAI);
            intent.putExtra("intent_key_disaster_code",
                    PushDisasterDetailInfoActivity.pendingDisasterCode);
            activity.startActivityForResult(intent, 0);
        } else {
            activity.openFunctionUrl(ScreenCode.SAIGAI,
                    PushDisasterDetailInfoActivity.pendingDisasterCode);
        }
    }

    @Override
    public void onError(ApiErrorResponse error) {
        AppUtils.dismissProgressDialog(activity);
        ErrorDialogFragment.fromApiError(error).showSafely(activity);
    }

}
