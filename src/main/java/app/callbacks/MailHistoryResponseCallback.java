/*
 * Handles the reply to a mail-history request by closing the progress dialog and opening the
 * mail-history screen with the reply. Errors are passed to the activity's own error display.
 */
package app.callbacks;

import android.content.Intent;

import app.net.ApiCallback;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.MailHistoryActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.MailHistoryResponse;

public class MailHistoryResponseCallback extends ApiCallback {

    public final EmergencyCallReportActivity activity;

    public MailHistoryResponseCallback(EmergencyCallReportActivity activity, String tag) {
        super(tag);

        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The cast requires a MailHistoryResponse; any other reply type throws ClassCastException.
        final MailHistoryResponse mailHistoryResponse = (MailHistoryResponse) response;
        AppUtils.dismissProgressDialog(activity);
        Intent intent = MailHistoryActivity.createIntent(activity.getApplicationContext(), mailHistoryResponse);
        activity.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }
}
