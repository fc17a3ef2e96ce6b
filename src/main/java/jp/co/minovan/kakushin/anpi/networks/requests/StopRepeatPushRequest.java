/*
 * Holds only deviceId, captured from PushUtils.getStoredUser when the object is created.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import app.push.PushUtils;

public class StopRepeatPushRequest extends ApiRequestObject {
    final public String deviceId;

    public StopRepeatPushRequest() {
        this.deviceId = PushUtils.getStoredUser();
    }
}
