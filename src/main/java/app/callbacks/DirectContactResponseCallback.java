/*
 * Handles the reply to a direct-contact request made from the emergency report screen. On success
 * it closes the progress dialog and clears the new-arrival flag, refreshing the menu only when the
 * flag was TRUE. It then opens the direct-contact screen with the reply and the report's disaster
 * code. Errors are passed to the activity's own error display.
 */
package app.callbacks;

import android.content.Intent;

import app.net.ApiCallback;
import app.notice.codes.BooleanFlag;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.DirectContactActivity;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;

public class DirectContactResponseCallback extends ApiCallback {

    public final EmergencyCallReportActivity activity;

    public DirectContactResponseCallback(EmergencyCallReportActivity activity, String tag) {
        super(tag);

        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The cast requires the request to have produced a DirectContactResponse; any other type
        // throws ClassCastException.
        final DirectContactResponse directContactResponse = (DirectContactResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // 新着フラグを落とす
        if (activity.newArrivalState.equals(BooleanFlag.TRUE)) {
            activity.newArrivalState = BooleanFlag.FALSE;
            activity.updateMenu();
        }
        Intent intent = DirectContactActivity.newIntent(activity.getApplicationContext(), directContactResponse,activity.reportData.response.disasterCode);
        activity.startActivity(intent);

    }

    @Override
    public void onError(ApiErrorResponse error) {
        // The progress dialog is not dismissed here.
        activity.showApiError(error);
    }
}
