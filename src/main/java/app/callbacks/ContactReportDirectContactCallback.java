/*
 * Handles the reply to a direct-contact fetch started from ContactReportActivity. On success it
 * clears the new-arrival indicator if it is set, then opens DirectContactActivity with the
 * response and the screen's disasterCode. On error it shows the API error in a dialog. Both paths
 * dismiss the progress dialog first.
 */
package app.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.notice.codes.BooleanFlag;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.ContactReportActivity;
import jp.co.minovan.kakushin.anpi.activities.DirectContactActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;

public class ContactReportDirectContactCallback extends ApiCallback {

    public final ContactReportActivity activity;

    public ContactReportDirectContactCallback(ContactReportActivity activity, @Nullable String prefix) {
        super(prefix);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The request paired with this callback must return a DirectContactResponse; any other
        // type throws ClassCastException here.
        DirectContactResponse apiResponse = (DirectContactResponse) response;

        AppUtils.dismissProgressDialog(activity);

        // newArrivalState must be non-null for this equals call. The menu is redrawn only when the
        // flag actually changes from TRUE to FALSE.
        if (activity.newArrivalState.equals(BooleanFlag.TRUE)) {
            activity.newArrivalState = BooleanFlag.FALSE;
            activity.updateMenu();
        }

        // The whole response is handed to the next screen, so it does not need to fetch the
        // contacts again.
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
