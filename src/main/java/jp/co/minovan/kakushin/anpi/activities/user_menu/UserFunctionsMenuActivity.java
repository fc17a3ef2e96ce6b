/*
 * Shows a menu of user functions in which each button is displayed and wired only when the
 * matching flag in the loaded session allows it. The registrant info, detail info and password
 * buttons first open BiometricPasscodeActivity with request codes 0, 1 and 2. onActivityResult
 * only records the outcome, and onResume acts on it after reloading the session. A non-OK result
 * just closes the progress dialog. Codes 0 and 1 either fetch data or switch to
 * startChangePassword when the initial-password flags require it, and code 2 always switches to
 * it. The LINE and skill buttons call the API directly, and the static helpers hand out the
 * application context or forward errors to showApiError.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model.NavIcon;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.network.callbacks.ConnectWithLineCallback;
import app.network.callbacks.RegistrantDetailInfoCallback;
import app.network.callbacks.RegistrantInfoCallback;
import app.network.callbacks.SkillInfoLoadCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.ChangePasswordRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetRegistrantDetailInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetSkillInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterLineInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.ChangePasswordResponse;

public class UserFunctionsMenuActivity extends RequestActivity {

    // region Fields

    /**
     * onActivityResult の結果を onResume で処理するためのフラグ
     */
    public boolean hasPendingResult;
    /**
     * Last request code received in onActivityResult: 0, 1 and 2 are the codes onButtonClick uses
     * for registrant info, detail info and password change.
     */
    public int requestCode;
    public int resultCode;
    /**
     * Loaded in onCreate to decide which buttons appear, and reloaded in every onResume.
     */
    public SessionInfo userInfo;

    // endregion
    // region Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_functions_menu);
        setupToolbar(R.string.TOP_006_007, NavIcon.BACK, R.menu.menu_empty);

        userInfo = SessionManager.instance.loadSession();

        FrameLayout btnRegistrantInfo = findViewById(R.id.btn_registrant_info);
        FrameLayout btnRegistrantDetailInfo = findViewById(R.id.btn_registrant_detail_info);
        FrameLayout btnChangePassword = findViewById(R.id.btn_change_password);
        FrameLayout btnConnectWithLine = findViewById(R.id.btn_connect_with_line);
        FrameLayout btnCheckAreas = findViewById(R.id.btn_check_subject_areas);
        FrameLayout btnSkillInfo = findViewById(R.id.btn_skill_info);
        TextView viewSkillInfoTitle = findViewById(R.id.title_skill_info);

        //所属情報
        if ("1".equals(userInfo.isMyself)) {
            btnRegistrantInfo.setVisibility(View.VISIBLE);
            btnRegistrantInfo.setOnClickListener(this::onButtonClick);
        }
        //詳細情報
        if ("1".equals(userInfo.isDtl)) {
            btnRegistrantDetailInfo.setVisibility(View.VISIBLE);
            btnRegistrantDetailInfo.setOnClickListener(this::onButtonClick);
        }
        //ログイン情報
        if ("1".equals(userInfo.isPassword)) {
            btnChangePassword.setVisibility(View.VISIBLE);
            btnChangePassword.setOnClickListener(this::onButtonClick);
        }
        //LINE関連
        if ("1".equals(userInfo.isLineConnect)) {
            btnConnectWithLine.setVisibility(View.VISIBLE);
            btnConnectWithLine.setOnClickListener(this::onButtonClick);
        }
        //担当宛先
        if ("1".equals(userInfo.isAreaMyself)) {
            btnCheckAreas.setVisibility(View.VISIBLE);
            btnCheckAreas.setOnClickListener(this::onButtonClick);
        }
        //スキル情報
        if (!"0".equals(userInfo.isUsrSkilInfo)) {
            btnSkillInfo.setVisibility(View.VISIBLE);
            viewSkillInfoTitle.setText(userInfo.skillMenuName);
            btnSkillInfo.setOnClickListener(this::onButtonClick);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is reloaded so the initial-password checks below use current values rather
        // than those from onCreate.
        userInfo = SessionManager.instance.loadSession();

        // The flag is cleared before branching so that a later onResume with no new result does
        // not repeat the action.
        if (hasPendingResult) {
            hasPendingResult = false;

            // When authentication is cancelled or fails, the only step is closing the progress
            // dialog that onButtonClick opened.
            if (resultCode != Activity.RESULT_OK) {
                AppUtils.dismissProgressDialog(this);
                return;
            }

            // Example: initPswdCtrlFlg "2" with initPswdFlg "1" calls startChangePassword("1"),
            // while initPswdCtrlFlg "2" with initPswdFlg "0" calls getMyself.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                // initPswdCtrlFlg "1" or "2" together with initPswdFlg "1" diverts to the password change flow.
                // Otherwise the normal fetch runs.
                if (("1".equals(userInfo.initPswdCtrlFlg) || "2".equals(userInfo.initPswdCtrlFlg)) && "1".equals(userInfo.initPswdFlg)) {
                    startChangePassword("1");
                } else {
                    AnpiApi.getMyself("0", new RegistrantInfoCallback(this, "ae"), this);
                }
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                if (("1".equals(userInfo.initPswdCtrlFlg) || "2".equals(userInfo.initPswdCtrlFlg)) && "1".equals(userInfo.initPswdFlg)) {
                    startChangePassword("2");
                } else {
                    AnpiApi.getRegistrantDetailInfo(new GetRegistrantDetailInfoRequest(), new RegistrantDetailInfoCallback(this, "aj"), this);
                }
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                // The password button path goes straight to the password change without checking
                // the initial-password flags.
                startChangePassword("0");
            }
        }
    }

    // endregion
    // region Implementations

    public final void onButtonClick(View v) {
        Intent intent;

        // The three biometric-gated buttons open the progress dialog before starting the passcode
        // screen, and it stays up until onResume handles the result.
        switch (v.getId()) {
            case R.id.btn_change_password:
                AppUtils.showProgressDialog(this, true);
                intent = BiometricPasscodeActivity.newIntent(getApplicationContext());
                startActivityForResult(intent, 2);
                break;

            case R.id.btn_registrant_info:
                AppUtils.showProgressDialog(this, true);
                intent = BiometricPasscodeActivity.newIntent(getApplicationContext());
                startActivityForResult(intent, 0);
                break;

            case R.id.btn_registrant_detail_info:
                AppUtils.showProgressDialog(this, true);
                intent = BiometricPasscodeActivity.newIntent(getApplicationContext());
                startActivityForResult(intent, 1);
                break;


            case R.id.btn_connect_with_line:
                AppUtils.showProgressDialog(this, true);
                AnpiApi.registerLineInfo(new RegisterLineInfoRequest("0"), new ConnectWithLineCallback(this, "ao"), this);
                break;

            case R.id.btn_check_subject_areas:
                intent = CheckSubjectAreasActivity.createIntent(getApplicationContext());
                startActivity(intent);
                break;

            case R.id.btn_skill_info:
                AppUtils.showProgressDialog(this, true);
                // The skill info request is built with an empty string argument.
                AnpiApi.getSkillInfo(new GetSkillInfoRequest(""), new SkillInfoLoadCallback(this, "am"), this);
                break;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UserFunctionsMenuActivity.class);
    }

    /**
     * biometricsRole is passed unchanged to ChangePasswordActivity: "0" comes from the password
     * button, "1" from registrant info and "2" from detail info.
     */
    public final void startChangePassword(String biometricsRole) {
        AnpiApi.changePassword(new ChangePasswordRequest("0"), new ApiCallback("ak") {
            @Override
            public void onSuccess(ApiResponseObject response) {
                // The cast relies on the changePassword call returning a ChangePasswordResponse to
                // this callback.
                ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) response;
                AppUtils.dismissProgressDialog(UserFunctionsMenuActivity.this);

                Intent intent = ChangePasswordActivity.createIntent(getAppContext(UserFunctionsMenuActivity.this), changePasswordResponse, biometricsRole, null, false);
                UserFunctionsMenuActivity.this.startActivity(intent);
            }

            @Override
            public void onError(ApiErrorResponse error) {
                reportApiError(UserFunctionsMenuActivity.this, error);
            }

        }, this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.requestCode = requestCode;
        this.resultCode = resultCode;
        hasPendingResult = true;
    }

    /**
     * fetchContext, obtainContext, resolveContext and getAppContext are the same: each returns the
     * activity's application context.
     */
    public static Context fetchContext(UserFunctionsMenuActivity activity) {
        return activity.getApplicationContext();
    }

    public static Context obtainContext(UserFunctionsMenuActivity activity) {
        return activity.getApplicationContext();
    }


    public static Context resolveContext(UserFunctionsMenuActivity activity) {
        return activity.getApplicationContext();
    }

    public static Context getAppContext(UserFunctionsMenuActivity activity) {
        return activity.getApplicationContext();
    }

    /**
     * Each of the five report helpers forwards the error to showApiError on the given activity.
     */
    public static void reportRegistrantDetailInfoError(UserFunctionsMenuActivity activity, ApiErrorResponse error) {
        activity.showApiError(error);
    }

    public static void reportApiError(UserFunctionsMenuActivity activity, ApiErrorResponse error) {
        activity.showApiError(error);
    }

    public static void reportLineInfoError(UserFunctionsMenuActivity activity, ApiErrorResponse error) {
        activity.showApiError(error);
    }

    public static void reportSkillInfoError(UserFunctionsMenuActivity activity, ApiErrorResponse error) {
        activity.showApiError(error);
    }

    public static void reportRegistrantInfoError(UserFunctionsMenuActivity activity, ApiErrorResponse error) {
        activity.showApiError(error);
    }

    // endregion
}
