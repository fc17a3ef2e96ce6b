/*
 * Receives the result of a gathering-place search started from GatheredPlaceSearchActivity and
 * closes the progress dialog first. When the returned sanshSisetuList is null or empty, an error
 * dialog with a fixed message is shown and the user stays on the search screen. Otherwise the
 * whole response, with the activity's disasterInfo and standalone values, is passed to
 * GatheredPlaceSearchResultActivity. Errors go to the activity's showApiError.
 */
package app.callbacks;

import android.content.Intent;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchActivity;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchResultActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.SearchBasesResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.BasesName;

public class GatheredPlaceSearchCallback extends ApiCallback {
    public final GatheredPlaceSearchActivity activity;

    public GatheredPlaceSearchCallback(GatheredPlaceSearchActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        SearchBasesResponse basesResponse = (SearchBasesResponse) response;
        AppUtils.dismissProgressDialog(activity);
        BasesName[] sanshSisetuList = basesResponse.sanshSisetuList;
        // Null and a zero-length array are treated the same, so a reply that lacks the list shows
        // the same message as one with no matches.
        if (null == sanshSisetuList || 0 == sanshSisetuList.length) {
            ErrorDialogFragment.fromMessage(activity.getString(R.string.COT_004_009))
                    .showSafely(activity);
        } else {
            // The whole response is forwarded, not only the list. The search activity is not
            // finished, so pressing back returns to the search form.
            Intent intent = GatheredPlaceSearchResultActivity.createIntent(
                    activity.getApplicationContext(),
                    basesResponse,
                    activity.disasterInfo,
                    activity.standalone);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        activity.showApiError(response);
    }
}
