/*
 * Wraps one settingKbn value, stored unchanged, as the only request field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetSubAreasListRequest extends ApiRequestObject {
    final public String settingKbn;
    public GetSubAreasListRequest(String settingKbn) {
        this.settingKbn = settingKbn;
    }
}
