/*
 * Wraps one anpiappReloginFlg value, stored as given, as the only field of this request.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class ModifySettingsRequest extends ApiRequestObject {
    final public String anpiappReloginFlg;

    public ModifySettingsRequest(String anpiappReloginFlg) {
        this.anpiappReloginFlg = anpiappReloginFlg;
    }
}
