/*
 * Second step of loading instructions for the gathering-place search screen.
 * PlaceSearchInstructionsCallback starts a settings request with this callback when the
 * instructions carry a URL. On the settings reply the relogin flag picks the route: "1" opens
 * BiometricPasscodeActivity for a result, with the instructions and disaster info as extras. Any
 * other value opens InstructionsConfirmationActivity directly and finishes the search screen.
 * Every screen action goes through the holder callback's activity field.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.BiometricPasscodeActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;

public class PlaceInstructionsCallback extends ApiCallback {
    /**
     * The first-step callback; only its activity is used, as the screen to update and to navigate
     * from.
     */
    public final PlaceSearchInstructionsCallback placeSearchHolder;
    /**
     * Instructions already fetched in the first step, passed on unchanged to whichever screen
     * opens next.
     */
    public final GetInstructionsResponse instructions;

    public PlaceInstructionsCallback(PlaceSearchInstructionsCallback holder, String tag, GetInstructionsResponse instructions) {
        super(tag);
        this.placeSearchHolder = holder;
        this.instructions = instructions;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetSettingsResponse settingsResponse = (GetSettingsResponse) response;
        AppUtils.dismissProgressDialog(placeSearchHolder.activity);
        // Relogin flag
        if ("1".equals(settingsResponse.anpiappReloginFlg)) {
            // Reached only when the flag is exactly "1". Because the literal calls equals, a null
            // flag takes the else branch instead of throwing.
            Context appContext = placeSearchHolder.activity.getApplicationContext();
            Intent intent = BiometricPasscodeActivity.newIntent(appContext);
            intent.putExtra("c", instructions);
            intent.putExtra("d", placeSearchHolder.activity.disasterInfo);
            // The search screen is not finished in this branch, so it is still open to receive the
            // result for request code 1.
            placeSearchHolder.activity.startActivityForResult(intent, 1);
        } else {
            Intent intent = InstructionsConfirmationActivity.createIntent(
                    placeSearchHolder.activity.getApplicationContext(),
                    instructions,
                    placeSearchHolder.activity.disasterInfo,
                    false);
            placeSearchHolder.activity.startActivity(intent);
            // Finishing after the confirmation screen starts takes the search screen off the back
            // stack.
            placeSearchHolder.activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        placeSearchHolder.activity.showApiError(response);
    }
}
