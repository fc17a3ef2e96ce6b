/*
 * Carries one anpiappReloginFlg string, the same single field that GetSettingsResponse holds.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class ModifySettingsResponse extends ApiResponseObject {
    public final String anpiappReloginFlg;

    public ModifySettingsResponse(String anpiappReloginFlg) {
        this.anpiappReloginFlg = anpiappReloginFlg;
    }
}
