/*
 * A second login step for a user id linked to several companies. The user id and company list
 * arrive as intent extras, and the first company is preselected. Tapping the company view opens a
 * single-choice dialog, and onItemSelected applies the pick. The login button validates only the
 * password, stores the credentials as account, and calls AppUtils.requestLogin with an
 * AddGroupAccountListener. account and selectedCompany survive recreation through saved state.
 * When a result dialog is dismissed, onDismissed starts destinationIntent.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.callbacks.AddGroupAccountListener;
import app.dialog.ErrorDialogFragment;
import app.dialog.ResultDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.dialog.SelectableItem;
import app.dialog.SingleChoiceDialogFragment;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.Collections;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Company;
import jp.co.minovan.kakushin.anpi.views.StyledTextView;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * 複数企業紐付けの際のログイン画面
 */
public class AddGroupAccountActivity extends RequestActivity
        implements ProgressDialogFragment.ProgressCancelListener,
        SingleChoiceDialogFragment.ItemSelectListener,
        ResultDialogFragment.DismissListener {

    public StyledTextView companyView;
    public ValidatorEditText passwordField;

    /**
     * userId and companies are fixed by the launching intent. selectedCompany changes through the
     * dialog, and account stays null until the first login attempt.
     */
    public String userId;
    public Company[] companies;
    public Company selectedCompany;
    public SessionInfo account;
    public Intent destinationIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_account);
        setupToolbar(R.string.ACM_003_002, NavIcon.BACK, R.menu.menu_empty);

        Intent intent = getIntent();
        userId = intent.getStringExtra("b");
        // A serialized array comes back as Object[], so Arrays.copyOf copies it into a Company[].
        // An element that is not a Company makes the copy fail.
        Object[] objs = (Object[]) intent.getSerializableExtra("c");
        companies = Arrays.copyOf(objs, objs.length, Company[].class);
        // The first company is the default choice, so the list needs at least one entry.
        selectedCompany = companies[0];

        companyView = findViewById(R.id.group_login_companies);
        companyView.setOnClickListener(v -> {
            String title = getString(R.string.TOP_009_001);
            String caution = getString(R.string.TOP_009_002);
            // The dialog opens on the current choice, and the user's pick returns through
            // onItemSelected.
            SingleChoiceDialogFragment dlg = SingleChoiceDialogFragment.newInstance(
                    title, companies, selectedCompany, caution);
            dlg.showSafely(AddGroupAccountActivity.this);
        });
        companyView.setText(selectedCompany.companyName);

        TextView userIdView = findViewById(R.id.group_login_user_id);
        userIdView.setText(userId);

        passwordField = findViewById(R.id.login_password);
        ValidationRule[] passwordRules = {ValidationRule.NOT_EMPTY};
        Collections.addAll(passwordField.validations, passwordRules);
        passwordField.setLabel(R.string.TOP_008_005);
        passwordField.setMaxLength(100);

        findViewById(R.id.group_login_btn).setOnClickListener(v -> {
            ErrorInfo err;
            // Only the password is validated, since the company comes from the list and the user
            // id comes from the intent.
            err = AppUtils.validateAllOf(new ValidatorEditText[]{passwordField});
            if (!err.isEmpty()) {
                ErrorDialogFragment.fromApiResult(err).showSafely(this);
                return;
            }

            String companyCode = selectedCompany.companyCode;
            String password = passwordField.getString();
            // Kept in a field so onSaveInstanceState can store it if the screen is recreated
            // during login.
            account = new SessionInfo(companyCode, userId, password);

            AppUtils.requestLogin(this,
                    new AddGroupAccountListener(AddGroupAccountActivity.this),
                    companyCode, userId, password, true);
        });
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onItemSelected(SelectableItem item) {
        // A null item means nothing was chosen, so the current company stays selected.
        if (item == null) {
            return;
        }
        selectedCompany = (Company) item;
        companyView.setText(selectedCompany.companyName);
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

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String userId, Company[] companies) {
        Intent intent = new Intent(context, AddGroupAccountActivity.class);
        intent.putExtra("b", userId);
        intent.putExtra("c", companies);
        return intent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // account is still null if no login has been attempted.
        outState.putSerializable("e", account);
        outState.putSerializable("f", selectedCompany);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        account = (SessionInfo) savedInstanceState.getSerializable("e");
        // Runs after onCreate, so the saved company replaces the first-company default set there.
        selectedCompany = (Company) savedInstanceState.getSerializable("f");

        if (account != null) {
            // Only runs when login was attempted before recreation. The field is refilled from the
            // saved account's password.
            passwordField.setText(account.password);
        }
        // The view text set in onCreate showed the default company, so the restored choice is
        // shown again.
        companyView.setText(selectedCompany.companyName);
    }

    @Override
    public void onDismissed() {
        // Starts the screen stored in destinationIntent once the result dialog closes.
        startActivity(destinationIntent);
    }
}
