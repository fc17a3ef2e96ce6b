/*
 * Completes the change-password request. On success it clears the logged-in account's
 * temporary-password flag in the accounts table and closes the progress dialog. It then maps
 * activity.flowType to an action index. Depending on that index it starts a follow-up request
 * whose callback takes over, opens the top screen, or finishes the activity. On error it closes
 * the dialog and lets ChangePasswordActivity handle the error.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;
import app.net.AnpiApi;

import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ChangePasswordActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetRegistrantDetailInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.ChangePasswordResponse;

/**
 * After a successful password change, it clears the temporary-password flags and picks the next
 * step from activity.flowType.
 */
public class PasswordChangedCallback extends ApiCallback {

    public final ChangePasswordActivity activity;

    public PasswordChangedCallback(ChangePasswordActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject responseObject) {
        ChangePasswordResponse response = (ChangePasswordResponse) responseObject;

        // 仮パスワードのフラグを消す
        AppUtils.resetInitPasswordFlags();

        // ダイアログを閉じる
        AppUtils.dismissProgressDialog(activity);

        // 遷移元の種別により次の処理を判断する
        int nextAction = -1;
        // "1" reloads my page, "2" loads the registrant details, "4" opens the top screen, and "0"
        // or any other value just finishes. A null flowType throws NullPointerException.
        switch (activity.flowType) {
            case "1":
                nextAction = 0;
                break;
            case "2":
                nextAction = 1;
                break;
            case "4":
                nextAction = 2;
                break;
            case "0":
                nextAction = 3;
                break;
        }
        switch (nextAction) {
            case 0:
                // マイページ画面へ遷移
                AnpiApi.getMyself("0", new ChangePasswordCallback(activity, "ae"), activity);
                // This activity stays open, and ChangePasswordCallback handles the result.
                break;
            case 1:
                // 登録者詳細情報取得API
                AnpiApi.getRegistrantDetailInfo(new GetRegistrantDetailInfoRequest(),
                        new RegistrantDetailCallback(activity, "aj"), activity);
                // This activity stays open, and RegistrantDetailCallback handles the result.
                break;
            case 2:
                // トップ画面へ遷移
                final Intent topIntent = TopActivity.createTopIntent(activity.getApplicationContext());
                // The top screen is started before this activity finishes, so it is already on the
                // stack when this one closes.
                activity.startActivity(topIntent);
            // Case 2 has no break, so after starting the top screen this activity is also
            // finished.
            default:
                // Reached for flowType "0", for "4" after the top screen starts, and for any value
                // not listed.
                activity.finish();
                break;
        }
    }

    @Override
    public void onError(ApiErrorResponse errorResponse) {
        // ダイアログを閉じる
        AppUtils.dismissProgressDialog(activity);
        // The progress dialog is closed on both the success and the error path.
        ChangePasswordActivity.handleApiError(activity, errorResponse);
    }
}
