/*
 * Handles the reply to a direct-contact fetch started from ReportActivity. On success it clears
 * the new-arrival display flag if it is set, then opens DirectContactActivity with the response
 * and the screen's disasterCode. On error it shows the API error in a dialog. Both paths dismiss
 * the progress dialog first.
 */
package app.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.notice.codes.BooleanFlag;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.DirectContactActivity;
import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;

public class ReportDirectContactCallback extends ApiCallback {
    public final ReportActivity activity;

    public ReportDirectContactCallback(ReportActivity activity, @Nullable String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The request paired with this callback must return a DirectContactResponse, or the cast
        // throws.
        DirectContactResponse apiResponse = (DirectContactResponse) response;

        AppUtils.dismissProgressDialog(activity);

        // newArrivalDisplay must be non-null for this equals call. The menu items are redrawn only
        // when the flag changes from TRUE to FALSE.
        if (activity.newArrivalDisplay.equals(BooleanFlag.TRUE)) {
            activity.newArrivalDisplay = BooleanFlag.FALSE;
            activity.updateMenuItems();
        }

        // The response is handed to the next screen together with the disaster code from this
        // report screen.
        Intent intent = DirectContactActivity
                .newIntent(activity.getApplicationContext(),
                        apiResponse, activity.disasterCode);
        activity.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        AppUtils.dismissProgressDialog(activity);
        ErrorDialogFragment.fromApiError(response).showSafely(activity);
    }
}
