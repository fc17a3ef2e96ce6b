package app.callbacks;

import f.d.q;
import f.d.r;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;

public class BiometricAuthCallback extends q {
    public final BiometricPasscodeActivity activity;

    public BiometricAuthCallback(BiometricPasscodeActivity biometricPasscodeActivity) {
        super();
        this.activity = biometricPasscodeActivity;
    }

    @Override
    public void a() {
        // Falls back to the device credential prompt.
        BiometricPasscodeActivity.startDeviceCredential(this.activity);
    }

    @Override
    public void a(int i, CharSequence charSequence) {
        // Error code 5 is not followed by the device credential prompt
        if (i != 5) {
            BiometricPasscodeActivity.startDeviceCredential(this.activity);
        }
    }

    @Override
    public void a(r rVar) {
        // Returns RESULT_OK (-1) with the launching intent, so its extras go back to the caller.
        this.activity.setResult(-1, this.activity.getIntent());
        this.activity.finish();
    }
}
