/*
 * Reports a sent test mail on RegistrantInfoActivity. The progress dialog is dismissed and an
 * InfoDialogFragment shows outputMsg from the response, with the URI_015_012 string as its third
 * argument. Errors go to showApiError.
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

public class RegistrantTestMailCallback extends ApiCallback {

    public final RegistrantInfoActivity activity;

    public RegistrantTestMailCallback(RegistrantInfoActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        SendTestMailResponse mailResponse = (SendTestMailResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // The first argument is null here, where LineDisconnectCallback passes an empty string.
        // The message text is exactly what the response carries in outputMsg.
        InfoDialogFragment.newInstance(
                null,
                mailResponse.outputMsg,
                activity.getString(R.string.URI_015_012)).showSafely(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }

}
