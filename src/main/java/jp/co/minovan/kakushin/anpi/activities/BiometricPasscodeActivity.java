/*
 * Confirms the user's identity in one of two ways: through the device's biometric or screen-lock
 * check, or by sending a company code, user ID and password to the server's user authentication
 * endpoint. The biometric button asks BiometricManager what the device supports. It then either
 * shows a BiometricPrompt, whose result goes to BiometricAuthCallback, or falls back to the
 * KeyguardManager confirm-credential screen. That screen's outcome returns through
 * onActivityResult under request code 2, and on success this activity finishes with RESULT_OK. The
 * form path validates all three fields before anything is queued.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.callbacks.BiometricAuthCallback;
import app.callbacks.UserAuthCallback;
import app.model.NavIcon;
import app.ui.model.ErrorInfo;
import app.util.AppUtils;
import app.ui.model.ValidationRule;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.InfoDialogFragment;

import java.util.Collections;
import java.util.concurrent.Executor;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.UserAuthenticationRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.UserAuthenticationResponse;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

public class BiometricPasscodeActivity extends RequestActivity {

  public ValidatorEditText companyCodeInput;
  public ValidatorEditText userIdInput;
  public ValidatorEditText passwordInput;

  public static Intent newIntent(Context packageContext) {
    return new Intent(packageContext, BiometricPasscodeActivity.class);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_biometric_passcode);
    setupToolbar(
        R.string.BIO_001_001,
        NavIcon.BACK,
        R.menu.menu_empty
    );
    findViewById(R.id.btn_biometric).setOnClickListener(v -> {
      BiometricManager biometricManager = BiometricManager.from(this);
      // Weak biometrics and the device credential are both accepted. Any result code not listed
      // below matches no case, so the tap does nothing.
      switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK |
          BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
        case BiometricManager.BIOMETRIC_SUCCESS:
          Executor executor = ContextCompat.getMainExecutor(this);

          // The prompt reports to BiometricAuthCallback through the main-thread executor, so the
          // callback runs on the UI thread.
          BiometricPrompt biometricPrompt = new BiometricPrompt(BiometricPasscodeActivity.this,
              executor, new BiometricAuthCallback(this));
          BiometricPrompt.PromptInfo promptInfo;

          // DEVICE_CREDENTIAL is among the allowed authenticators, so the androidx builder must
          // not be given a negative button; none is set.
          promptInfo = new BiometricPrompt.PromptInfo
              .Builder()
              .setTitle(getString(R.string.BIO_002_002)).setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK |
                    BiometricManager.Authenticators.DEVICE_CREDENTIAL)
              .build();
          biometricPrompt.authenticate(promptInfo);
          break;

        // Biometrics not usable: fall back to the device credential screen
        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
          startDeviceCredential(BiometricPasscodeActivity.this);
          break;
      }
    });

    companyCodeInput = findViewById(R.id.login_company_code);
    userIdInput = findViewById(R.id.login_user_id);
    passwordInput = findViewById(R.id.login_password);
    // Rules are appended to each field's validation list. Company code must be non-empty and
    // alphanumeric, while user ID and password only need to be non-empty. Maximum lengths are 40,
    // 60 and 100 characters.
    Collections.addAll(companyCodeInput.validations, ValidationRule.NOT_EMPTY, ValidationRule.ONLY_ALNUM);
    companyCodeInput.setLabel(R.string.TOP_002_002);
    companyCodeInput.setMaxLength(40);
    Collections.addAll(userIdInput.validations, ValidationRule.NOT_EMPTY);
    userIdInput.setLabel(R.string.TOP_002_003);
    userIdInput.setMaxLength(60);
    Collections.addAll(passwordInput.validations, ValidationRule.NOT_EMPTY);
    passwordInput.setLabel(R.string.TOP_002_004);
    passwordInput.setMaxLength(100);

    findViewById(R.id.btn_user_certification).setOnClickListener(v -> {
      // validateAllOf checks all three fields together. Any error is shown in a dialog, and no
      // request is sent.
      ErrorInfo errorInfo = AppUtils.validateAllOf(new ValidatorEditText[]{companyCodeInput, userIdInput, passwordInput});
      if (!errorInfo.isEmpty()) {
        ErrorDialogFragment.fromApiResult(errorInfo).showSafely(this);
      } else {
        AppUtils.showProgressDialog(this, true);
        String companyCode = companyCodeInput.getString();
        String userId = userIdInput.getString();
        String password = passwordInput.getString();

        UserAuthenticationRequest payload = new UserAuthenticationRequest(companyCode, userId, password);
        ApiCallback<UserAuthenticationResponse> callback = new UserAuthCallback(this, "am");
        // The same tag is passed to enqueueRequest below, which ties the queued request to the
        // entry recorded in requestTags.
        requestTags.add(callback.tag);

        // Posts the credentials to the "user/authenticate" path. The reply is parsed as
        // UserAuthenticationResponse and handed to the callback.
        AnpiApi.enqueueRequest(
            AnpiApi.createRequest(
                AnpiApi.buildUrl("user/authenticate"),
                UserAuthenticationResponse.class,
                AnpiApi.buildHeaders(true),
                payload,
                callback,
                null,
                this
            ),
            callback.tag
        );
      }
    });

    TextView forgottenLink = findViewById(R.id.login_forgotten);
    // The label is wrapped by wrapInUnderline and parsed as HTML, so it displays underlined like a
    // link.
    forgottenLink.setText(Html.fromHtml(AppUtils.wrapInUnderline(getString(R.string.TOP_002_007))));
    forgottenLink.setOnClickListener(v -> AppUtils.openUrlIntent(this, "https://www2.member-portal.example/emember/noticepass.do"));
  }

  public static void startDeviceCredential(BiometricPasscodeActivity activity) {
    activity.confirmDeviceCredential();
  }

  @SuppressWarnings("deprecation")
  public final void confirmDeviceCredential() {
    // On M and later, both isKeyguardSecure and isDeviceSecure must be true. On Lollipop, only
    // isKeyguardSecure is checked. Below Lollipop the flag stays false, so an info dialog is shown
    // instead.
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    boolean canConfirmDeviceCredential = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      canConfirmDeviceCredential = keyguardManager.isKeyguardSecure() && keyguardManager.isDeviceSecure();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      canConfirmDeviceCredential = keyguardManager.isKeyguardSecure();
    }
    if (canConfirmDeviceCredential) {
      // Null title and description leave the system's default text. Request code 2 is what
      // onActivityResult matches.
      Intent i = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
      startActivityForResult(i, 2);
    } else {
      InfoDialogFragment.newInstance(getString(R.string.BIO_003_001), getString(R.string.BIO_003_002), getString(R.string.BIO_003_005))
          .showSafely(this);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 2 with RESULT_OK finishes this activity, returning its launching intent.
    // RESULT_CANCELED under any request code shows the info dialog, and every other combination
    // does nothing.
    if (requestCode == 2 && resultCode == RESULT_OK) {
      setResult(RESULT_OK, getIntent());
      finish();
    } else if (resultCode == RESULT_CANCELED) {
      InfoDialogFragment.newInstance(getString(R.string.BIO_003_003), getString(R.string.BIO_003_004), getString(R.string.BIO_003_005))
          .showSafely(this);
    }
  }
}
