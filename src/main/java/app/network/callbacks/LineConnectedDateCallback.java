/*
 * Shows the connection state on ConnectWithLineActivity once the info request returns. The
 * progress dialog is dismissed, the disconnect section is made visible and the date header is
 * filled with firstConnectDt through the ULN_001_001 format. Errors go to the activity's static
 * handleRequestError.
 */
package app.network.callbacks;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ConnectWithLineActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterLineInfoResponse;

public class LineConnectedDateCallback extends ApiCallback {

    public final ConnectWithLineActivity activity;

    public LineConnectedDateCallback(ConnectWithLineActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        RegisterLineInfoResponse myLineResponse = (RegisterLineInfoResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // The views are looked up on every call. The activity's current layout must contain
        // layout_disconnect_line and header_connected_date, or findViewById returns null and the
        // call that follows throws.
        activity.findViewById(R.id.layout_disconnect_line).setVisibility(View.VISIBLE);
        TextView txtConnectedDate = activity.findViewById(R.id.header_connected_date);
        txtConnectedDate.setText(activity.getString(R.string.ULN_001_001, myLineResponse.firstConnectDt));
    }

    @Override
    public void onError(ApiErrorResponse error) {
        ConnectWithLineActivity.handleRequestError(activity, error);
    }

}
