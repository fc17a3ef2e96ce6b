/*
 * A login form that adds another account. Three fields each get validation rules, a label and a
 * length limit. The login button validates them all and shows any errors in a dialog. Without a
 * network it shows the E003 error dialog. Otherwise it hands the credentials to
 * AppUtils.requestLogin with an AddAccountListener for this screen. When a result dialog is
 * dismissed, onDismissed starts whatever destinationIntent holds at that moment.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import app.callbacks.AddAccountListener;
import app.dialog.BaseDialogFragment;
import app.dialog.ErrorDialogFragment;
import app.dialog.ResultDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;
import app.net.ResultCode;
import app.push.PushUtils;
import app.util.AppUtils;

import java.util.Collections;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * アカウント追加画面
 */
public class AddAccountActivity extends RequestActivity
        implements ProgressDialogFragment.ProgressCancelListener,
        ResultDialogFragment.DismissListener {

    public ValidatorEditText companyCodeField;
    public ValidatorEditText userIdField;
    public ValidatorEditText passwordField;

    /**
     * Started by onDismissed, so it needs a value before the result dialog is dismissed.
     */
    public Intent destinationIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_account);
        setupToolbar(R.string.ACM_003_001, NavIcon.BACK, R.menu.menu_empty);

        companyCodeField = findViewById(R.id.login_company_code);
        userIdField = findViewById(R.id.login_user_id);
        passwordField = findViewById(R.id.login_password);

        // The company code must be non-empty and alphanumeric, up to 40 characters. The user id
        // and password only need to be non-empty, up to 60 and 100 characters.
        ValidationRule[] companyCodeRules = {ValidationRule.NOT_EMPTY, ValidationRule.ONLY_ALNUM};
        Collections.addAll(companyCodeField.validations, companyCodeRules);
        companyCodeField.setLabel(R.string.TOP_002_002);
        companyCodeField.setMaxLength(40);

        ValidationRule[] userIdRules = {ValidationRule.NOT_EMPTY};
        Collections.addAll(userIdField.validations, userIdRules);
        userIdField.setLabel(R.string.TOP_002_003);
        userIdField.setMaxLength(60);

        ValidationRule[] passwordRules = {ValidationRule.NOT_EMPTY};
        Collections.addAll(passwordField.validations, passwordRules);
        passwordField.setLabel(R.string.TOP_002_004);
        passwordField.setMaxLength(100);

        findViewById(R.id.login_btn).setOnClickListener((v) -> {
            ValidatorEditText[] fieldArray = new ValidatorEditText[]
                    {companyCodeField, userIdField, passwordField};
            // All three fields are checked together into one ErrorInfo, and an empty result means
            // every rule passed.
            ErrorInfo err = AppUtils.validateAllOf(fieldArray);
            BaseDialogFragment dlg;
            if (!err.isEmpty()) { // 入力値チェックエラー
                dlg = ErrorDialogFragment.fromApiResult(err);

            } else {
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    PushUtils.getStoredUser();
                    String companyCode = companyCodeField.getString();
                    String userId = userIdField.getString();
                    String password = passwordField.getString();
                    // The listener handles the login outcome, so the return skips the shared
                    // dialog below.
                    AppUtils.requestLogin(this,
                            new AddAccountListener(this),
                            companyCode, userId, password, true);

                    return;
                } else { // 通信エラー
                    dlg = ErrorDialogFragment.fromErrorCode(ResultCode.E003);
                }
            }
            // Reached only with a validation error dialog or the no-network dialog.
            dlg.showSafely(AddAccountActivity.this);
        });

        // パスワードを忘れた場合のリンク文字列の表示
        TextView forgottenPasswordLink = findViewById(R.id.login_forgotten);
        // Html.fromHtml renders the markup from wrapInUnderline, so the text shows underlined like
        // a link.
        forgottenPasswordLink.setText(Html.fromHtml(
                AppUtils.wrapInUnderline(getString(R.string.TOP_002_007))));

        forgottenPasswordLink.setOnClickListener(v -> {
            AppUtils.openUrlIntent(AddAccountActivity.this,
                    "https://www2.member-portal.example/emember/noticepass.do");
        });

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                startActivity(HelpTopActivity.createIntent(getApplicationContext()));
                return true;
            default:
                return super.onMenuItemClick(item);
        }
    }

    @Override
    public void onDismissed() {
        // Starts the screen stored in destinationIntent once the result dialog closes.
        startActivity(destinationIntent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AddAccountActivity.class);
    }
}
