/*
 * Handles the detail request started from InformationListActivity. Success hides the progress
 * dialog and opens InformationDetailActivity with the response and the static messageKind. An
 * error hides the dialog and shows an ErrorDialogFragment built from the API error. The list
 * screen is not finished, so going back returns to it.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.InformationDetailActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.InformationListActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationDetailResponse;

public class InformationDetailCallback extends ApiCallback {

    public final InformationListActivity activity;

    public InformationDetailCallback(InformationListActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetInformationDetailResponse jsonObject = (GetInformationDetailResponse) response;
        AppUtils.dismissProgressDialog(activity);
        Intent intent = InformationDetailActivity
                .createIntent(activity.getApplicationContext(), jsonObject, InformationListActivity.messageKind);
        activity.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        AppUtils.dismissProgressDialog(activity);
        ErrorDialogFragment.fromApiError(error).showSafely(activity);
    }

}
