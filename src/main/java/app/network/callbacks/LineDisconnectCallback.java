/*
 * Updates ConnectWithLineActivity after the connection is deleted. Success dismisses the progress
 * dialog, hides the disconnect section, resets the date header and shows an info dialog with the
 * ULN_002_005 message. Errors go to handleResponseError.
 */
package app.network.callbacks;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import app.dialog.InfoDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ConnectWithLineActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DeleteLineInfoResponse;

public class LineDisconnectCallback extends ApiCallback {

    public final ConnectWithLineActivity activity;

    public LineDisconnectCallback(ConnectWithLineActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        DeleteLineInfoResponse deleteLineResponse = (DeleteLineInfoResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // Hiding layout_disconnect_line reverses what LineConnectedDateCallback shows, so both
        // callbacks must use the same view ids.
        activity.findViewById(R.id.layout_disconnect_line).setVisibility(View.GONE);
        TextView txtConnectedDate = activity.findViewById(R.id.header_connected_date);
        // The header reuses the ULN_001_001 format but fills it with the ULN_001_002 string in
        // place of a date. The response fields are not read.
        txtConnectedDate.setText(activity.getString(R.string.ULN_001_001, activity.getString(R.string.ULN_001_002)));
        InfoDialogFragment.newInstance("", activity.getString(R.string.ULN_002_005),
                activity.getString(R.string.CMN_DLG_002)).showSafely(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        ConnectWithLineActivity.handleResponseError(activity, error);
    }
    
}
