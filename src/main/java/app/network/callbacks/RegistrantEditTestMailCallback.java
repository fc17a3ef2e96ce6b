/*
 * After a test mail is sent from RegistrantInfoEditActivity, success shows a progress dialog and
 * calls refreshMySelf. Errors go to onTestMailError.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoEditActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.SendTestMailResponse;

public class RegistrantEditTestMailCallback extends ApiCallback {

    public final RegistrantInfoEditActivity activity;

    public RegistrantEditTestMailCallback(RegistrantInfoEditActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        SendTestMailResponse mailResponse = (SendTestMailResponse) response;
        // Unlike the other callbacks, success shows the progress dialog instead of dismissing it,
        // and the dialog opens before refreshMySelf is called.
        AppUtils.showProgressDialog(activity, true);
        RegistrantInfoEditActivity.refreshMySelf(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        RegistrantInfoEditActivity.onTestMailError(activity, error);
    }

}
