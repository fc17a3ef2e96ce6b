/*
 * Reacts to the request sent from ConnectWithLineActivity. Success dismisses the progress dialog
 * and shows a ChoiceDialogFragment with the ULN_002_002 message, the CMN_DLG_002 string and the
 * number 1 as its last argument. Errors go to the activity's static handleApiError.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.dialog.ChoiceDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ConnectWithLineActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterLineInfoResponse;

public class LineConnectCallback extends ApiCallback {

    public final ConnectWithLineActivity activity;

    public LineConnectCallback(ConnectWithLineActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // The cast throws ClassCastException if another response type arrives. None of its fields
        // are read here.
        RegisterLineInfoResponse lineInfoResponse = (RegisterLineInfoResponse) response;
        AppUtils.dismissProgressDialog(activity);
        ChoiceDialogFragment.newInstance("", activity.getString(R.string.ULN_002_002),
                activity.getString(R.string.CMN_DLG_002), "", 1).showSafely(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        ConnectWithLineActivity.handleApiError(activity, error);
    }

}
