package app.model;

import android.text.TextUtils;

import app.login.PreferenceStore;
import app.net.ApiCallback;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterEndpointResponse;

/**
 * Marks one account registered, then moves the flow to the next account.
 */
public class RegisterEndpointCallback extends ApiCallback {

    public final EndpointRegistrationFlow flow;

    public RegisterEndpointCallback(EndpointRegistrationFlow flow, String tag) {
        super(tag);
        this.flow = flow;
    }

    @Override
    public void onError(ApiErrorResponse error) {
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
        // index advances only on success. registerNext stops once it reaches accounts.size().
        flow.index++;
        flow.registerNext();
    }
}
