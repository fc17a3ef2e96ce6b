/*
 * Handles the report-item reply for DisasterListFragment. Success hides the reload layout and
 * opens ReportActivity with the response and the fragment's selectedName. Failure hides the layout
 * and shows an error dialog built from the API error.
 */
package app.ui;

import android.content.Intent;

import app.dialog.ErrorDialogFragment;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.fragments.DisasterListFragment;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

public class DisasterListCallback extends ApiCallback {
    public final DisasterListFragment fragment;

    public DisasterListCallback(DisasterListFragment fragment, String tag) {
        super(tag);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetReportItemResponse response = (GetReportItemResponse) object;
        fragment.reloadLayout.hide();
        // selectedName is read when the reply arrives, not when the request was sent.
        Intent intent = ReportActivity.createIntent(
                fragment.getAppContext(),
                response,
                fragment.selectedName,
                false);
        fragment.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        fragment.reloadLayout.hide();
        ErrorDialogFragment.fromApiError(response).showSafely(fragment.getActivity());
    }
}
