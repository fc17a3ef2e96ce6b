/*
 * Handles the login reply and decides what happens next. A reply with a company list sends the
 * user to a group screen, either to add a group or to log in to one. Otherwise the keys, cookie
 * and customer code are copied into the account, and adding a group whose account is already
 * stored ends in error E025. If a push user is stored, endpoint registration runs next and
 * RegisterEndpointCallback finishes the login. If not, the login is saved here and the password
 * flags choose a change prompt or Top.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import app.model.SessionInfo;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;
import app.push.PushUtils;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.AddGroupAccountActivity;
import jp.co.minovan.kakushin.anpi.activities.GroupLoginActivity;
import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterEndpointRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public final class LoginCallback extends ApiCallback {
    public final ToolbarActivity activity;
    public final boolean addGroup;
    public final SessionInfo account;
    public final Navigator navigator;

    public LoginCallback(String tag, ToolbarActivity activity, boolean addGroup, SessionInfo account, Navigator navigator) {
        super(tag);

        this.activity = activity;
        this.addGroup = addGroup;
        this.account = account;
        this.navigator = navigator;
    }

    @Override public void onSuccess(ApiResponseObject object) {
        Context context = AppController.getInstance();

        LoginResponse response = (LoginResponse)object;
        Intent intent;
        // Any non-null list counts, even an empty one.
        boolean hasCompanyList = response.companyList != null;

        if (hasCompanyList) {
            AppUtils.dismissProgressDialog(activity);
            String userCd = account.userCd;

            if (addGroup)
                intent = AddGroupAccountActivity.createIntent(context, userCd, response.companyList);
            else
                intent = GroupLoginActivity.createIntent(context, userCd, response.companyList);

            // finishCurrent is false here, unlike the Top paths, which pass true.
            navigator.navigate(intent, false);
        } else {
            // These are copied before the E025 check, so the account object holds the new keys
            // even when that check stops the login.
            account.qrKey1 = response.qrkey1;
            account.qrKey2 = response.qrkey2;
            account.cookie = response.getCookie();
            account.customerCd = response.ekakCstmrCd;

            if (addGroup) {
                // The lookup uses the keys just received; its result must be non-null because its
                // id is read directly.
                SessionInfo foundAccount = AppUtils.findAccountByQrKey(response.qrkey1, response.qrkey2);

                // A nonzero id means an account with these keys is already stored. This reports E025
                // and saves nothing.
                boolean accountStored = foundAccount.id != 0;

                if (accountStored) {
                    ApiErrorResponse errorResponse = new ApiErrorResponse(
                        new Result(ResultCode.E025),
                        response.tag
                    );

                    AppUtils.dismissProgressDialog(activity);
                    navigator.onError(errorResponse);
                    return;
                }
            }

            String json = PushUtils.getStoredUser();
            boolean hasUser = !TextUtils.isEmpty(json);

            // ユーザ情報があるときのみ実行する
            if (hasUser) {
                List<SessionInfo> accounts = AppUtils.getAllAccounts();

                RegisterEndpointRequest request;
                // An empty account list picks the "1" form of the request; any stored account
                // picks the no-argument constructor.
                if (accounts.size() == 0)
                    request = new RegisterEndpointRequest("1");
                else
                    request = new RegisterEndpointRequest();

                RegisterEndpointCallback callback =
                    new RegisterEndpointCallback("f", account, response, activity, navigator);

                // The login is not saved and the dialog is not closed on this path;
                // RegisterEndpointCallback saves the login once the call succeeds.
                AnpiApi.registerEndpoint(request, callback, account, activity);
            } else {
                // The two false arguments differ from RegisterEndpointCallback, which passes true
                // and whether a stored code exists.
                AppUtils.saveLoginResult(account, response, false, false);

                boolean initPassword = false;
                String nextTranPswdMsg = null;
                boolean isTranPswd = false;

                // The checks run in order and the first match wins. For example, initPswdCtrlFlg
                // "2", initPswdFlg "1" and expiredPswdFlg "1" take this branch with initPassword
                // false. The constant-first equals also tolerates null fields.
                if ("2".equals(response.initPswdCtrlFlg) && "1".equals(response.initPswdFlg)) {
                    isTranPswd = false;
                    nextTranPswdMsg = null;
                    initPassword = false;
                } else if ("1".equals(response.expiredPswdFlg)) {
                    isTranPswd = false;
                    nextTranPswdMsg = null;
                    // Only an expired password sets initPassword, which becomes the last argument
                    // of requestPasswordChange.
                    initPassword = true;
                } else if ("1".equals(response.tranPswdGmnFlg)) {
                    isTranPswd = true;
                    nextTranPswdMsg = response.tranPswdGmnMsg;
                    initPassword = false;
                } else {
                    // With no password flag set, the login is complete, so the dialog closes and
                    // Top opens in a cleared task.
                    AppUtils.dismissProgressDialog(activity);
                    intent = TopActivity.createTopIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Result result = response.result;
                    if (ResultCode.isCodeI002(result)) {
                        navigator.navigateWithResult(result, intent);
                        return;
                    }
                    navigator.navigate(intent, true);
                    return;
                }

                // Reached from the three flagged branches; the progress dialog is not closed
                // before this call.
                AppUtils.requestPasswordChange(this.activity, navigator, response, isTranPswd, nextTranPswdMsg, initPassword);
            }
        }
    }

    /**
     * Login errors go straight to the Navigator once the dialog is closed.
     */
    @Override public void onError(ApiErrorResponse response) {
        AppUtils.dismissProgressDialog(activity);
        navigator.onError(response);
    }
}
