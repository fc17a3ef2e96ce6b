/*
 * Builds a device registration from the stored push user id and PreferenceStore's stored code,
 * both read at construction; only delFlg varies.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import app.login.PreferenceStore;
import app.push.PushUtils;

public class RegisterEndpointRequest extends ApiRequestObject {
    final public String deviceId;
    final public String deviceToken;
    final public String delFlg;

    public RegisterEndpointRequest() {
        this.deviceId = PushUtils.getStoredUser();
        this.deviceToken = PreferenceStore.getInstance().getStoredCode();
        // The no-argument form fixes delFlg to "0"; the other constructor takes it from the
        // caller.
        this.delFlg = "0";
    }

    public RegisterEndpointRequest(String delFlg) {
        this.deviceId = PushUtils.getStoredUser();
        this.deviceToken = PreferenceStore.getInstance().getStoredCode();
        this.delFlg = delFlg;
    }
}
