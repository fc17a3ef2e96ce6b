/*
 * Handles the reply to a mail history fetch started from ReportActivity. On success it dismisses
 * the progress dialog and opens MailHistoryActivity with the whole MailHistoryResponse. On error
 * it dismisses the dialog and shows the API error in a dialog.
 */
package app.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.activities.MailHistoryActivity;
import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.MailHistoryResponse;

public class ReportMailHistoryCallback extends ApiCallback {

    public final ReportActivity activity;

    public ReportMailHistoryCallback(ReportActivity activity, @Nullable String prefix) {
        super(prefix);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The request paired with this callback must return a MailHistoryResponse, or the cast
        // throws.
        MailHistoryResponse apiResponse = (MailHistoryResponse) response;

        AppUtils.dismissProgressDialog(activity);

        Intent intent = MailHistoryActivity.createIntent(activity.getApplicationContext(), apiResponse);
        // The report screen stays open beneath the history screen, so Back returns to it.
        activity.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        AppUtils.dismissProgressDialog(activity);
        ErrorDialogFragment.fromApiError(response).showSafely(activity);
    }

}
