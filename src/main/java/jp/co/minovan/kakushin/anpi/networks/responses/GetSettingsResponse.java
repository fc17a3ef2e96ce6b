/*
 * Carries one string flag, anpiappReloginFlg, which the constructor stores unchanged into a final
 * field.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class GetSettingsResponse extends ApiResponseObject {
    public final String anpiappReloginFlg;

    public GetSettingsResponse(String anpiappReloginFlg) {
        this.anpiappReloginFlg = anpiappReloginFlg;
    }
}
