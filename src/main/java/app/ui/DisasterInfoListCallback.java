/*
 * Handles the disaster-info reply for DisasterInfoListFragment. Success hides the reload layout
 * and opens DisasterInfoDetailActivity with the response and the fragment's selectedId. Failure
 * hides the layout and shows an error dialog built from the API error.
 */
package app.ui;

import android.content.Intent;

import app.dialog.ErrorDialogFragment;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.DisasterInfoDetailActivity;
import jp.co.minovan.kakushin.anpi.fragments.DisasterInfoListFragment;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisasterInfoResponse;

public class DisasterInfoListCallback extends ApiCallback {
    public final DisasterInfoListFragment fragment;

    public DisasterInfoListCallback(DisasterInfoListFragment fragment, String tag) {
        super(tag);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        // The cast relies on the request having been sent with GetDisasterInfoResponse as its
        // response class.
        GetDisasterInfoResponse response = (GetDisasterInfoResponse) object;
        fragment.reloadLayout.hide();
        Intent intent = DisasterInfoDetailActivity.createIntent(
                fragment.getAppContext(),
                response,
                fragment.selectedId,
                false
        );
        fragment.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        fragment.reloadLayout.hide();
        ErrorDialogFragment.fromApiError(response).showSafely(fragment.getActivity());
    }
}
