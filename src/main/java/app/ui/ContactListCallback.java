/*
 * Handles the report-item reply for ContactListFragment. On success it opens ContactReportActivity
 * with the response and the fragment's selectedDisasterName. On error it shows an error dialog
 * built from the API error.
 */
package app.ui;

import android.content.Intent;

import app.dialog.ErrorDialogFragment;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.ContactReportActivity;
import jp.co.minovan.kakushin.anpi.fragments.ContactListFragment;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

public class ContactListCallback extends ApiCallback {

    public final ContactListFragment fragment;

    public ContactListCallback(ContactListFragment fragment, String tag) {
        super(tag);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetReportItemResponse response = (GetReportItemResponse) object;
        // The layout is hidden on both paths, so the progress view never stays up after a reply.
        fragment.reloadLayout.hide();
        Intent intent = ContactReportActivity.newIntent(
                fragment.getAppContext(),
                response,
                fragment.selectedDisasterName,
                false);
        // selectedDisasterName is read when the reply arrives, not when the request was sent.
        fragment.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        fragment.reloadLayout.hide();
        ErrorDialogFragment.fromApiError(response).showSafely(fragment.getActivity());
    }
}
