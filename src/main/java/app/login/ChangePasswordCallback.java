/*
 * Handles the reply to a password-change request. It closes the progress dialog, picks the next
 * screen and hands the intent to the Navigator. On success, the change screen reopens with mode
 * "4" for a group change, a forced change, or a response whose initPswdFlg is "1"; otherwise Top
 * opens. On success, the result of the earlier login response, not this reply, decides whether
 * that result travels with the intent. Any error also sends the user to Top.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import app.net.ApiCallback;
import app.net.ResultCode;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ChangePasswordActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.ChangePasswordResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public final class ChangePasswordCallback extends ApiCallback {
    public final ToolbarActivity activity;
    public final boolean isGroup;
    public final boolean isForced;
    public final String mode;
    /**
     * The login reply that preceded this request; only its result is read, after the change
     * succeeds.
     */
    public final LoginResponse loginResponse;
    public final Navigator navigator;

    public ChangePasswordCallback(
        String tag,
        ToolbarActivity activity,
        boolean isGroup,
        boolean isForced,
        String mode,
        LoginResponse loginResponse,
        Navigator navigator)
    {
        super(tag);

        this.activity = activity;
        this.isGroup = isGroup;
        this.isForced = isForced;
        this.mode = mode;
        this.loginResponse = loginResponse;
        this.navigator = navigator;
    }

    @Override public void onSuccess(ApiResponseObject object) {
        Context context = AppController.getInstance();
        ChangePasswordResponse response = (ChangePasswordResponse)object;

        AppUtils.dismissProgressDialog(activity);
        Intent intent;

        // Any one of the three conditions is enough. For example, isForced true with initPswdFlg
        // "0" still reopens the change screen. equals is called on response.initPswdFlg directly,
        // so that field must be non-null.
        if (response.initPswdFlg.equals("1") || isGroup || isForced) {
            intent = ChangePasswordActivity.createIntent(context, response, "4", mode, isGroup);
        } else {
            intent = TopActivity.createTopIntent(context);
            // The two flags start Top in a new task and clear the old one, so back cannot return
            // to the password screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        Result result = loginResponse.result;

        // With I002 the login result is passed along with the intent; otherwise the intent goes to
        // navigate with finishCurrent true.
        if (ResultCode.isCodeI002(result)) {
            navigator.navigateWithResult(result, intent);
        } else {
            navigator.navigate(intent, true);
        }
    }

    /**
     * The error itself is not shown to the user here; after the dialog closes, Top opens in a
     * cleared task just as on a plain success.
     */
    @Override public void onError(ApiErrorResponse response) {
        AppUtils.dismissProgressDialog(activity);
        Context context = AppController.getInstance();
        Intent intent;
        intent = TopActivity.createTopIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        navigator.navigate(intent, true);
    }
}
