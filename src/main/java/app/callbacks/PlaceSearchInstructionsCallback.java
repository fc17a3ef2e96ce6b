/*
 * First step of loading instructions for GatheredPlaceSearchActivity. When the returned
 * instructions have a non-empty url, it keeps the progress dialog open and requests settings with
 * a PlaceInstructionsCallback, which decides about relogin. Without a url it closes the dialog,
 * opens InstructionsConfirmationActivity and finishes the search screen itself. Errors go to the
 * activity's showApiError.
 */
package app.callbacks;

import android.content.Intent;
import android.text.TextUtils;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchActivity;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;

public class PlaceSearchInstructionsCallback extends ApiCallback {
    public final GatheredPlaceSearchActivity activity;

    public PlaceSearchInstructionsCallback(GatheredPlaceSearchActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetInstructionsResponse instructions = (GetInstructionsResponse) response;
        // TextUtils.isEmpty treats null and "" alike, so both take the no-URL branch. In the URL
        // branch the dialog stays up, because PlaceInstructionsCallback closes it when the
        // settings reply arrives.
        if (!TextUtils.isEmpty(instructions.url)) {
            // URLあり
            AnpiApi.getSettings(new PlaceInstructionsCallback(this, "au", instructions), activity);
        } else {
            // URLなし
            AppUtils.dismissProgressDialog(activity);
            Intent intent = InstructionsConfirmationActivity.createIntent(
                    activity.getApplicationContext(),
                    instructions,
                    activity.disasterInfo,
                    false);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }
}
