/*
 * Completes a server-side user check on the biometric/passcode screen. On success it closes the
 * progress dialog and finishes with RESULT_OK and the launching intent as result data, as
 * BiometricAuthCallback does after a biometric match. On error the screen shows the error and this
 * callback does not finish it.
 */
package app.callbacks;

import android.app.Activity;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.UserAuthenticationResponse;

public class UserAuthCallback extends ApiCallback {
    public final BiometricPasscodeActivity activity;

    public UserAuthCallback(BiometricPasscodeActivity biometricPasscodeActivity, String tag) {
        super(tag);
        this.activity = biometricPasscodeActivity;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        // Only the arrival of a success response matters; none of its fields are checked.
        UserAuthenticationResponse userAuthenticationResponse = (UserAuthenticationResponse) object;
        AppUtils.dismissProgressDialog(this.activity);
        // Returns RESULT_OK with the launching intent, so the extras it was started with go
        // back to the caller.
        this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent());
        this.activity.finish();
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.showApiError(apiErrorResponse);
    }
}
