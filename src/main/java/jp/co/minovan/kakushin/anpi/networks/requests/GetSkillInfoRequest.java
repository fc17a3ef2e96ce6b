/*
 * Wraps one skilShtCd value, stored as given, as its only field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetSkillInfoRequest extends ApiRequestObject {
    final public String skilShtCd;
    public GetSkillInfoRequest(String skilShtCd) {
        this.skilShtCd = skilShtCd;
    }
}
