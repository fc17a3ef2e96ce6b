/*
 * Holds a disaster code, a knkySanshSybt value and an organization code, all stored unchanged;
 * none of them is checked or defaulted.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetReportItemRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String knkySanshSybt;
    final public String orgCd;

    public GetReportItemRequest(String disasterCode, String knkySanshSybt, String orgCd) {
        this.disasterCode = disasterCode;
        this.knkySanshSybt = knkySanshSybt;
        this.orgCd = orgCd;
    }
}
