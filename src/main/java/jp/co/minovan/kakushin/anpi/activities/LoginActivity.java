/*
 * Login screen. Each creation clears the session and sets up the company code, user id and
 * password fields with their rules, labels and length limits. A tap on login validates all three
 * fields: rule failures show an error dialog, a missing network shows the E003 dialog, and
 * otherwise the credentials go to AppUtils.requestLogin with a LoginCallback. On the first
 * creation, while preference "a" still defaults to true, it shows the location settings dialog
 * and, on API 33 and later, asks for notification permission, then stores false. An
 * ApiErrorResponse passed in the intent is shown on open, and dismissing a result dialog starts
 * pendingIntent.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.LoginCallback;
import app.dialog.BaseDialogFragment;
import app.dialog.ErrorDialogFragment;
import app.dialog.ResultDialogFragment;
import app.dialog.LocationSettingsDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.login.PreferenceStore;
import app.model.NavIcon;
import app.model.SessionManager;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;
import app.net.ResultCode;
import app.push.PushUtils;

import app.util.AppUtils;

import java.util.Collections;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/** ログイン */
public class LoginActivity extends RequestActivity implements ProgressDialogFragment.ProgressCancelListener, ResultDialogFragment.DismissListener {
  public ValidatorEditText companyCodeField, userIdField, passwordField;
  /**
   * Started by onDismissed when a result dialog closes; it is not assigned in this class.
   */
  public Intent pendingIntent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    setupToolbar(R.string.TOP_002_001, NavIcon.NONE, R.menu.menu_login);
    // Runs on every creation, so opening this screen drops the current session.
    SessionManager.instance.clearSession();

    companyCodeField = findViewById(R.id.login_company_code);
    userIdField = findViewById(R.id.login_user_id);
    passwordField = findViewById(R.id.login_password);
    // Company code must be non-empty and alphanumeric, with at most 40 characters. User id and
    // password only need to be non-empty, with limits of 60 and 100.
    Collections.addAll(companyCodeField.validations, ValidationRule.NOT_EMPTY, ValidationRule.ONLY_ALNUM);
    companyCodeField.setLabel(R.string.TOP_002_002);
    companyCodeField.setMaxLength(40);
    Collections.addAll(userIdField.validations, ValidationRule.NOT_EMPTY);
    userIdField.setLabel(R.string.TOP_002_003);
    userIdField.setMaxLength(60);
    Collections.addAll(passwordField.validations, ValidationRule.NOT_EMPTY);
    passwordField.setLabel(R.string.TOP_002_004);
    passwordField.setMaxLength(100);
    findViewById(R.id.login_btn).setOnClickListener(view -> {
      final ValidatorEditText[] fields = { companyCodeField, userIdField, passwordField };
      // An error is collected across all three fields; a non-empty result means at least one rule
      // failed.
      final ErrorInfo err = AppUtils.validateAllOf(fields);

      final BaseDialogFragment dialog;

      if (!err.isEmpty()) {
        dialog = ErrorDialogFragment.fromApiResult(err);
      } else {
        // validate network
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
          PushUtils.getStoredUser();
          String companyCode = companyCodeField.getString();
          String userId = userIdField.getString();
          String password = passwordField.getString();
          // The final false is passed with the raw field strings. The return skips the shared
          // dialog display below, since the callback handles the outcome.
          AppUtils.requestLogin(
              this, new LoginCallback(this), companyCode, userId, password, false);
          return;
        } else {
          dialog = ErrorDialogFragment.fromErrorCode(ResultCode.E003);
        }
      }
      // Reached only for a validation error or a missing network connection.
      dialog.showSafely(this);
    });
    TextView forgottenBtn = findViewById(R.id.login_forgotten);
    forgottenBtn.setText(Html.fromHtml(AppUtils.wrapInUnderline(getString(R.string.TOP_002_007))));
    forgottenBtn.setOnClickListener(view -> AppUtils.openUrlIntent(LoginActivity.this, "https://www2.member-portal.example/emember/noticepass.do"));
    final PreferenceStore store = PreferenceStore.instance;
    // The default of true means a fresh install takes this branch once.
    if (store.prefs.getBoolean("a", true)) {
      new LocationSettingsDialogFragment().showSafely(this);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // POST_NOTIFICATIONS exists from API 33. 2 is the request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          //Request permission
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
        }
      }
      // Storing false ensures the location dialog and permission request appear only on the first
      // creation.
      store.beginEdit();
      store.editor.putBoolean("a", false);
      store.applyEdits();
    }
    // Non-null only when the screen was opened through createIntent with an error.
    ApiErrorResponse apiError = (ApiErrorResponse) getIntent().getSerializableExtra("a");
    if (apiError != null) {
      // display api error
      ErrorDialogFragment.fromApiError(apiError).showSafely(this);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.action_help) {
      startActivity(HelpTopActivity.createIntent(this.getApplicationContext()));
      return true;
    }
    // Items other than help go to the base class handler.
    return super.onMenuItemClick(item);
  }

  public static Intent createIntent(Context context, ApiErrorResponse apiError) {
    Intent intent = new Intent(context, LoginActivity.class);

    intent.putExtra("a", apiError);
    // Login becomes the root of a cleared task, so no earlier screen remains behind it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  /* progress dialog callback */
  @Override
  public void onCancelled() {}

  @Override
  public void onDismissed() {
    this.startActivity(pendingIntent);
  }
}
