/*
 * Lets the user link or unlink their account with LINE. onCreate shows the first connection date
 * from the response extra, or a fallback text, and reveals the disconnect section only when a date
 * exists. It also sets up the LINE login button to request the profile scope. The login result
 * comes back through onActivityResult under request code 1: on success the LINE user id is sent to
 * the server, and any other outcome shows an error dialog. Choice dialogs report through
 * onPositiveClicked with a token, where 1 sends a registration request built from "0" and 2 sends
 * the disconnect request. Closing a message dialog finishes the activity.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.widget.LoginButton;

import app.dialog.ChoiceDialogFragment;
import app.dialog.InfoDialogFragment;
import app.dialog.MessageDialogFragment;
import app.network.callbacks.LineConnectCallback;
import app.network.callbacks.LineConnectedDateCallback;
import app.network.callbacks.LineDisconnectCallback;
import app.model.NavIcon;
import app.net.AnpiApi;
import app.net.ApiCallback;

import app.util.AppUtils;

import com.linecorp.linesdk.Scope;

import java.util.Collections;
import java.util.Objects;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.DeleteLineInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterLineInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.DeleteLineInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterLineInfoResponse;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;

public class ConnectWithLineActivity extends RequestActivity
        implements MessageDialogFragment.DismissListener,
        ChoiceDialogFragment.ChoiceListener {

    @Override
    public void onPositiveClicked(int token) {
        // The token tells which choice dialog was confirmed. 1 sends a RegisterLineInfoRequest
        // built from "0" alone with a LineConnectedDateCallback. 2 is the disconnect confirmation
        // opened from onCreate.
        if (token == 1) {
            AppUtils.showProgressDialog(this, true);
            final RegisterLineInfoRequest req = new RegisterLineInfoRequest("0");
            final LineConnectedDateCallback cb = new LineConnectedDateCallback(this, "ao");
            AnpiApi.registerLineInfo(req, cb, this);
        } else if (token == 2) {
            AppUtils.showProgressDialog(this, true);
            final DeleteLineInfoRequest request = new DeleteLineInfoRequest();
            final ApiCallback callback = new LineDisconnectCallback(this, "ax");
            // The disconnect request is built and enqueued by hand. Its tag is added to
            // requestTags before enqueueing, so it is tracked with the activity's other requests.
            requestTags.add(callback.tag);
            AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/disconnectline"), DeleteLineInfoResponse.class, AnpiApi.buildHeaders(true), request, callback, null, this), callback.tag);
        }
    }

    @Override
    public void onNegativeClicked(int token) {
        // do nothing
    }

    @Override
    public void onDismissed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is read as a LINE login result; any other code is left to the base
        // class.
        if (requestCode != 1) {
            return;
        }

        final LineLoginResult result;
        if (data == null) {
            // A null result intent is turned into an internal error, which falls through to the
            // generic message.
            result = LineLoginResult.internalError("Callback intent is null");
        } else {
            result = LineLoginApi.getLoginResultFromIntent(data);
        }

        final String message;
        // SUCCESS registers and returns without a dialog. CANCEL and NETWORK_ERROR share one
        // message, and every other code gets the generic one.
        switch (result.getResponseCode()) {
            case SUCCESS: {
                // Fails fast on a missing profile rather than sending a null id.
                final String lineUserId = Objects.requireNonNull(result.getLineProfile()).getUserId();
                AppUtils.showProgressDialog(this, true);
                // The user id is registered with flag "1". The early return skips the info dialog
                // below, and the callback handles what follows.
                final RegisterLineInfoRequest req = new RegisterLineInfoRequest(lineUserId, "1");
                final LineConnectCallback cb = new LineConnectCallback(this, "ao");
                AnpiApi.registerLineInfo(req, cb, this);
                return;
            }

            case CANCEL:
            case NETWORK_ERROR:
                message = getString(R.string.ULN_003_001);
                break;

            default:
                message = getString(R.string.ULN_003_002);
                break;
        }
        // Failure dialog: ERR_000_001 as the title, the chosen message, and ERR_000_003 as the
        // button text.
        InfoDialogFragment.newInstance(getString(R.string.ERR_000_001), message, getString(R.string.ERR_000_003)).
                showSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_with_line);
        setupToolbar(R.string.USER_002_004, NavIcon.BACK, R.menu.menu_empty);
        final LoginButton loginBtn = findViewById(R.id.line_login_btn);
        loginBtn.setChannelId("YOUR_LINE_CHANNEL_ID");

        final RegisterLineInfoResponse response =
                (RegisterLineInfoResponse) getIntent().getSerializableExtra("a");

        final TextView title = findViewById(R.id.header_connected_date);
        // A null response or an empty date puts the ULN_001_002 text into the ULN_001_001 format.
        // The disconnect section then keeps the visibility set in the layout.
        if (response == null || TextUtils.isEmpty(response.firstConnectDt)) {
            title.setText(getString(R.string.ULN_001_001, getString(R.string.ULN_001_002)));
        } else {
            title.setText(getString(R.string.ULN_001_001, response.firstConnectDt));
            findViewById(R.id.layout_disconnect_line).setVisibility(View.VISIBLE);
        }

        // Lets the login use the installed LINE app, and builds parameters for the profile scope
        // with the normal bot prompt.
        loginBtn.enableLineAppAuthentication(true);
        final LineAuthenticationParams.Builder builder = new LineAuthenticationParams.Builder();
        builder.scopes(Collections.singletonList(Scope.PROFILE));
        builder.botPrompt(LineAuthenticationParams.BotPrompt.normal);
        loginBtn.setAuthenticationParams(builder.build());

        final SecondaryButton disconnectBtn = findViewById(R.id.line_disconnect_btn);
        disconnectBtn.setTextSize(getResources().getDimension(R.dimen.font_small));
        // Disconnecting first asks for confirmation with token 2; only the positive choice reaches
        // the request in onPositiveClicked.
        disconnectBtn.setOnClickListener(view -> ChoiceDialogFragment.newInstance(
                getString(R.string.ULN_002_003),
                getString(R.string.ULN_002_004),
                getString(R.string.CMN_DLG_002),
                getString(R.string.CMN_DLG_003),
                2
        ).showSafely(ConnectWithLineActivity.this));
    }

    /**
     * The response is stored under "a", the key onCreate reads for the connection date.
     */
    public static Intent createIntent(Context context, RegisterLineInfoResponse response) {
        final Intent intent = new Intent(context, ConnectWithLineActivity.class);
        intent.putExtra("a", response);
        return intent;
    }

    /**
     * All three error handlers behave the same and pass the error to showApiError.
     */
    public static void handleApiError(ConnectWithLineActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    public static void handleRequestError(ConnectWithLineActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    public static void handleResponseError(ConnectWithLineActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }
}
