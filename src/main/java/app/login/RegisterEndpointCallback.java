/*
 * Finishes a login after push endpoint registration succeeds. It saves the login from the earlier
 * LoginResponse, marking whether a stored code exists, then reads that response's password flags.
 * In order, these choose an optional change for an initial password, a forced change for an
 * expired one, a transition prompt with its message, or Top when none is set. The endpoint reply
 * is not read beyond its cast, and errors close the dialog and go to the Navigator.
 */
package app.login;

import android.content.Intent;
import android.text.TextUtils;

import app.model.SessionInfo;
import app.net.ApiCallback;
import app.net.ResultCode;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterEndpointResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public final class RegisterEndpointCallback extends ApiCallback {
    public final SessionInfo account;
    public final LoginResponse loginResponse;
    public final ToolbarActivity activity;
    public final Navigator navigator;

    public RegisterEndpointCallback(
        String tag,
        SessionInfo account,
        LoginResponse loginResponse,
        ToolbarActivity activity,
        Navigator navigator)
    {
        super(tag);

        this.account = account;
        this.loginResponse = loginResponse;
        this.activity = activity;
        this.navigator = navigator;
    }

    @Override public void onSuccess(ApiResponseObject object) {
        RegisterEndpointResponse response = (RegisterEndpointResponse)object;

        // The stored code is decrypted first; null or empty gives false. PreferenceStore.init must
        // have run, or getInstance returns null.
        boolean hasCd = !TextUtils.isEmpty(PreferenceStore.getInstance().getStoredCode());
        AppUtils.saveLoginResult(account, loginResponse, true, hasCd);

        boolean isForced = false;
        String nextTranPswdMsg = null;
        boolean isTranPswd = false;

        // Same order as LoginCallback. For example, initPswdCtrlFlg "2" with initPswdFlg "1"
        // leaves isForced false even when expiredPswdFlg is "1".
        if ("2".equals(loginResponse.initPswdCtrlFlg) && "1".equals(loginResponse.initPswdFlg)) {
            // An initial password: the change is asked for, not forced.
        } else if ("1".equals(loginResponse.expiredPswdFlg)) {
            isForced = true;
        } else if ("1".equals(loginResponse.tranPswdGmnFlg)) {
            isTranPswd = true;
            nextTranPswdMsg = loginResponse.tranPswdGmnMsg;

            // This branch calls requestPasswordChange itself and returns; falling through would
            // give the same call, since isForced stays false.
            AppUtils.requestPasswordChange(activity, navigator, loginResponse, isTranPswd, nextTranPswdMsg, isForced);
            return;
        } else {
            AppUtils.dismissProgressDialog(activity);
            Intent intent = TopActivity.createTopIntent(AppController.getInstance());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Result result = loginResponse.result;
            if (ResultCode.isCodeI002(result)) {
                navigator.navigateWithResult(result, intent);
                return;
            }
            navigator.navigate(intent, true);
            return;
        }

        // Reached from the first two branches only; the progress dialog is not closed before this
        // call.
        AppUtils.requestPasswordChange(activity, navigator, loginResponse, isTranPswd, nextTranPswdMsg, isForced);
    }

    @Override public void onError(ApiErrorResponse response) {
        AppUtils.dismissProgressDialog(activity);
        navigator.onError(response);
    }
}
