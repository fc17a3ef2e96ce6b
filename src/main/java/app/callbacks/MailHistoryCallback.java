/*
 * Opens the mail history screen from the contact report screen once the history arrives, closing
 * the progress dialog first. Failures also close the dialog and show an error dialog. Unlike
 * ContactReportCallback, this callback does not finish the report screen.
 */
package app.callbacks;

import app.util.AppUtils;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.ContactReportActivity;
import jp.co.minovan.kakushin.anpi.activities.MailHistoryActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.MailHistoryResponse;

public class MailHistoryCallback extends ApiCallback {
    public final ContactReportActivity activity;

    public MailHistoryCallback(ContactReportActivity contactReportActivity, String tag) {
        super(tag);
        this.activity = contactReportActivity;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        MailHistoryResponse mailHistoryResponse = (MailHistoryResponse) object;
        AppUtils.dismissProgressDialog(this.activity);
        // The whole response is handed to MailHistoryActivity through its intent.
        this.activity.startActivity(MailHistoryActivity.createIntent(this.activity.getApplicationContext(), mailHistoryResponse));
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        AppUtils.dismissProgressDialog(this.activity);
        ErrorDialogFragment.fromApiError(apiErrorResponse).showSafely(this.activity);
    }
}
