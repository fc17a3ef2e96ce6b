/*
 * Shows the result of a test mail on RegistrantInfoActivity. After the progress dialog is
 * dismissed, an InfoDialogFragment displays outputMsg from the response with TOP_007_011 as its
 * third argument. Errors go to showApiError.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.dialog.InfoDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.SendTestMailResponse;

public class TopTestMailCallback extends ApiCallback {

    public final RegistrantInfoActivity activity;

    public TopTestMailCallback(RegistrantInfoActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        SendTestMailResponse mailResponse = (SendTestMailResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // This follows the same flow as RegistrantTestMailCallback except for the string resource,
        // and it passes a null first argument in the same way.
        InfoDialogFragment.newInstance(
                null,
                mailResponse.outputMsg,
                activity.getString(R.string.TOP_007_011)).showSafely(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }
}
