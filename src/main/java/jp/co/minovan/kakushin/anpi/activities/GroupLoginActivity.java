/*
 * Reuses the account-adding screen for the first login of a user linked to several companies: it
 * retitles the toolbar, swaps in the login menu and wires group_login_btn. The button checks only
 * the password field. It then stores a SessionInfo built from the selected company, the user id
 * and that password in account, and requests a normal login through GroupLoginListener.
 * onDismissed starts whatever intent is held in pendingIntent.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callbacks.GroupLoginListener;
import app.dialog.ErrorDialogFragment;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.ui.model.ErrorInfo;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Company;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * 複数企業紐付けの際の初回ログイン画面
 * (AddGroupAccountActivity と同じ画面。アカウント追加ではなく通常のログインとして送る)
 */
public class GroupLoginActivity extends AddGroupAccountActivity {

    public ValidatorEditText passwordInput;
    public Intent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.TOP_002_001), NavIcon.BACK);
        setMenu(R.menu.menu_login);

        passwordInput = passwordField;
        // On a validation error the dialog is shown and nothing is sent.
        findViewById(R.id.group_login_btn).setOnClickListener(v -> {
            ErrorInfo err = AppUtils.validateAllOf(new ValidatorEditText[]{passwordInput});
            if (!err.isEmpty()) {
                ErrorDialogFragment.fromApiResult(err).showSafely(this);
                return;
            }
            account = new SessionInfo(selectedCompany.companyCode, userId, passwordInput.getString());
            AppUtils.requestLogin(this, new GroupLoginListener(this),
                    account.companyCd, userId, account.password, false);
        });
    }

    /**
     * Keeps every extra the parent's createIntent adds and changes only the target class.
     */
    public static Intent createIntent(Context context, String userId, Company[] companies) {
        return AddGroupAccountActivity.createIntent(context, userId, companies)
                .setClass(context, GroupLoginActivity.class);
    }

    @Override
    public void onDismissed() {
        startActivity(pendingIntent);
    }
}
