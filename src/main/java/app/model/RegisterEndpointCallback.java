package app.model;

import android.text.TextUtils;

import app.login.PreferenceStore;
import app.net.ApiCallback;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterEndpointResponse;

/**
 * Marks one account registered, then moves the flow to the next account. A failed account stays
 * pending and the flow moves on as well.
 */
public class RegisterEndpointCallback extends ApiCallback {

    public final EndpointRegistrationFlow flow;

    public RegisterEndpointCallback(EndpointRegistrationFlow flow, String tag) {
        super(tag);
        this.flow = flow;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        flow.index++;
        flow.registerNext();
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        RegisterEndpointResponse res = (RegisterEndpointResponse) result;
        SessionInfo sessionInfo = flow.accounts.get(flow.index);
        AppUtils.markEndpointRegistered(sessionInfo.qrKey1, sessionInfo.qrKey2);
        // The FCM token is marked only when a non-empty stored code exists.
        if (!TextUtils.isEmpty(PreferenceStore.instance.getStoredCode())) {
            AppUtils.markFcmTokenRegistered(sessionInfo.qrKey1, sessionInfo.qrKey2);
        }
        // registerNext stops once index reaches accounts.size().
        flow.index++;
        flow.registerNext();
    }
}
