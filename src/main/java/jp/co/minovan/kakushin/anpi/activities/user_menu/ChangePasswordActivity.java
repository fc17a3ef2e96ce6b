/*
 * Shows a password change form and sends it to the server after local validation. onCreate reads
 * four intent extras written by createIntent under the same keys: the flow type decides the
 * toolbar icon and whether back is allowed, and together with the session's initial-password flags
 * and the signup flag it picks the header text. The form is wired up only when a response extra is
 * present. That response's password kind code selects the length hint text and, for "04", numeric
 * input. On submit the fields are checked in order and the first failure is shown; if all pass, a
 * ChangePasswordRequest goes to AnpiApi with a callback. The static handlers send every error kind
 * to showApiError.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import app.dialog.ErrorDialogFragment;
import app.network.callbacks.PasswordChangedCallback;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;
import app.net.AnpiApi;

import app.util.AppUtils;

import java.util.Collections;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.ChangePasswordRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ChangePasswordResponse;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

public class ChangePasswordActivity extends RequestActivity {

    public ValidatorEditText presentPasswordField;
    public ValidatorEditText newPasswordField;
    public ValidatorEditText newPasswordConfirmField;
    /**
     * Kept in a field because onBackPressed reads it after onCreate has returned; "4" turns back
     * presses off.
     */
    public String flowType;

    public static Context getAppContext(ChangePasswordActivity activity) {
        return activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras "a" to "d" must match the keys used in createIntent; a missing response leaves
        // this null.
        final ChangePasswordResponse response = (ChangePasswordResponse) getIntent().getSerializableExtra("a");
        flowType = getIntent().getStringExtra("b");
        String displayString = getIntent().getStringExtra("c");
        boolean isSignup = getIntent().getBooleanExtra("d", false);

        setContentView(R.layout.activity_change_password);

        final TextView headerView = findViewById(R.id.header_default);
        // Flow "4" shows no navigation icon and, through onBackPressed, ignores the back key.
        if ("4".equals(flowType)) {
            setupToolbar(R.string.USER_002_003, NavIcon.NONE, R.menu.menu_empty);

            final SessionInfo session = SessionManager.instance.loadSession();
            // The session flags win over everything else. For example, initPswdCtrlFlg "2" with
            // initPswdFlg "1" gives UPW_001_002 even when isSignup is true. Next comes the signup
            // text, then any non-empty text passed in; otherwise the layout's header stays.
            if (("2".equals(session.initPswdCtrlFlg) || "1".equals(session.initPswdCtrlFlg)) &&
                    "1".equals(session.initPswdFlg)) {
                displayString = getString(R.string.UPW_001_002);
                headerView.setText(displayString);
            } else {
                if (isSignup) {
                    displayString = getString(R.string.UPW_001_003);
                    headerView.setText(displayString);
                } else if (!TextUtils.isEmpty(displayString)) {
                    headerView.setText(displayString);
                }
            }
        } else {
            setupToolbar(R.string.USER_002_003, NavIcon.BACK, R.menu.menu_empty);

            // Outside flow "4" the passed display text is never applied; only an initPswdFlg of
            // "1" on the response replaces the header.
            if (response != null && "1".equals(response.initPswdFlg)) {
                displayString = getString(R.string.UPW_001_002);
                headerView.setText(displayString);
            }
        }
        // With no response the fields are never looked up and the button gets no listener, so the
        // three field references stay null.
        if (response != null) {
            presentPasswordField = findViewById(R.id.edit_present_password);
            newPasswordField = findViewById(R.id.edit_new_password);
            newPasswordConfirmField = findViewById(R.id.edit_new_password_confirm);
            TextView textCharacterLimit = findViewById(R.id.text_character_limit);
            // A switch on a String throws NullPointerException for null, so pswdMjKbn must be set;
            // codes other than "01"–"06" keep the layout's hint text.
            switch (response.pswdMjKbn) {
                case "01" :
                    textCharacterLimit.setText(R.string.UPW_004_001);
                    break;
                case "02" :
                    textCharacterLimit.setText(R.string.UPW_004_002);
                    break;
                case "03" :
                    textCharacterLimit.setText(R.string.UPW_004_003);
                    break;
                case "04" :
                    textCharacterLimit.setText(R.string.UPW_004_004);
                    // Only the new and confirm fields switch to numeric input; the current
                    // password field keeps its input type.
                    newPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newPasswordConfirmField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "05" :
                    textCharacterLimit.setText(R.string.UPW_004_005);
                    break;
                case "06" :
                    textCharacterLimit.setText(R.string.UPW_004_006);
                    break;
            }


            // Each field gets only the NOT_EMPTY rule, a label used in error messages, and a
            // 100-character cap.
            Collections.addAll(presentPasswordField.validations, ValidationRule.NOT_EMPTY);
            presentPasswordField.setLabel(R.string.UPW_002_001);
            presentPasswordField.setMaxLength(100);

            Collections.addAll(newPasswordField.validations, ValidationRule.NOT_EMPTY);
            newPasswordField.setLabel(R.string.UPW_002_002);
            newPasswordField.setMaxLength(100);

            Collections.addAll(newPasswordConfirmField.validations, ValidationRule.NOT_EMPTY);
            newPasswordConfirmField.setLabel(R.string.UPW_002_003);
            newPasswordConfirmField.setMaxLength(100);

            findViewById(R.id.btn_change_password).setOnClickListener(button -> {
                final ValidatorEditText[] fields = {
                        presentPasswordField,
                        newPasswordField,
                        newPasswordConfirmField,
                };
                // Backgrounds are reset first so that a field highlighted on an earlier attempt
                // loses its error look.
                for (ValidatorEditText f : fields) {
                    f.setBackgroundResource(R.drawable.edit_text_background);
                }
                // stop at the first field that fails validation
                ErrorInfo error = ErrorInfo.empty();
                for (ValidatorEditText f : fields) {
                    // Each field is validated on its own so the loop knows which one failed. For
                    // example, current filled and new empty: new gets the error background, the
                    // loop breaks, and confirm is never checked.
                    error = AppUtils.validateAllOf(new ValidatorEditText[] {f});
                    if (!error.isEmpty()) {
                        f.setBackgroundResource(R.drawable.edit_text_err_background);
                        break;
                    }
                }

                if (!error.isEmpty()) {
                    ErrorDialogFragment.fromApiResult(error).showSafely(ChangePasswordActivity.this);
                } else {
                    AppUtils.showProgressDialog(ChangePasswordActivity.this, true);
                    final String pswd = presentPasswordField.getString();
                    final String newPswd = newPasswordField.getString();
                    final String confirm = newPasswordConfirmField.getString();
                    // The request type goes to the server as the string "1".
                    final int reqType = 1;
                    final ChangePasswordRequest req = new ChangePasswordRequest(pswd, newPswd, confirm, String.valueOf(reqType));
                    // Inside the lambda, this still refers to the activity, so it serves as both
                    // the callback's owner and the request's context.
                    AnpiApi.changePassword(req, new PasswordChangedCallback(this, "ak"), this);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // In flow "4" the back key does nothing; every other flow keeps the default behaviour.
        if (!"4".equals(flowType)) {
            super.onBackPressed();
        }
    }

    /**
     * Packs the arguments under keys "a" to "d", which onCreate reads back; the response travels
     * as a Serializable extra.
     */
    public static Intent createIntent(Context context, ChangePasswordResponse response, String flowType, String displayString, boolean isSignup) {
        final Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("a", response);
        intent.putExtra("b", flowType);
        intent.putExtra("c", displayString);
        intent.putExtra("d", isSignup);
        return intent;
    }

    /**
     * All three error handlers behave the same and show the server error through the inherited
     * showApiError.
     */
    public static void handleApiError(ChangePasswordActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    public static void handleRequestError(ChangePasswordActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    public static void handleResponseError(ChangePasswordActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }
}
