/*
 * Carries push settings for this device: a sound value and two ints, with deviceId read from
 * PushUtils at construction.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import app.push.PushUtils;

public class SetPushInfRequest extends ApiRequestObject {
    final public String deviceId;
    final public String pushSoundInf;
    final public int noticeInterval;
    final public int silentModeNoticeFlg;

    public SetPushInfRequest(String soundInf, int alertCount, int silentModeCountFlg) {
        this.deviceId = PushUtils.getStoredUser();
        this.pushSoundInf = soundInf;
        // alertCount is stored as noticeInterval, with no range check.
        this.noticeInterval = alertCount;
        this.silentModeNoticeFlg = silentModeCountFlg;
    }
}
