/*
 * deviceId is read from PushUtils.getStoredUser once, at construction, so later changes to the
 * stored value are not reflected here.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import app.push.PushUtils;

public class DeleteEndpointRequest extends ApiRequestObject {
    final public String deviceId;

    public DeleteEndpointRequest() {
        this.deviceId = PushUtils.getStoredUser();
    }
}
