/*
 * Handles the refresh of DirectContactActivity's contact list. On success it stops the refresh
 * indicator and replaces the contents of the activity's contacts list with the response's
 * addReportInfoList. It then notifies the adapter so the rows are redrawn. On error it stops the
 * indicator and shows the API error in a dialog.
 */
package app.callbacks;

import androidx.annotation.Nullable;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.util.AppUtils;

import java.util.List;

import jp.co.minovan.kakushin.anpi.activities.DirectContactActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;

public class DirectContactCallback extends ApiCallback {

    public final DirectContactActivity activity;

    public DirectContactCallback(DirectContactActivity activity, @Nullable String prefix) {
        super(prefix);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        DirectContactResponse apiResponse = (DirectContactResponse) response;

        // Stopped before the list is touched, so the indicator clears even if the update below
        // throws.
        DirectContactActivity.stopRefreshing(activity);

        // The response list goes through AppUtils.asListOrEmpty before it is copied in.
        List tempList = AppUtils.asListOrEmpty(apiResponse.addReportInfoList);
        // The list object the activity holds is refilled in place rather than replaced.
        // notifyDataSetChanged then redraws the adapter from its current data.
        activity.contacts.clear();
        activity.contacts.addAll(tempList);
        activity.contactAdapter.notifyDataSetChanged();



    }

    @Override
    public void onError(ApiErrorResponse response) {
        DirectContactActivity.stopRefreshing(activity);
        ErrorDialogFragment.fromApiError(response).showSafely(activity);
    }

}
