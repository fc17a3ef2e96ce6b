package app.callbacks;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;

public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricPasscodeActivity activity;

    public BiometricAuthCallback(BiometricPasscodeActivity biometricPasscodeActivity) {
        super();
        this.activity = biometricPasscodeActivity;
    }

    @Override
    public void onAuthenticationFailed() {
        // Falls back to the device credential prompt.
        BiometricPasscodeActivity.startDeviceCredential(this.activity);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Error code 5 is not followed by the device credential prompt
        if (errorCode != BiometricPrompt.ERROR_CANCELED) {
            BiometricPasscodeActivity.startDeviceCredential(this.activity);
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Returns RESULT_OK with the launching intent, so its extras go back to the caller.
        this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent());
        this.activity.finish();
    }
}
