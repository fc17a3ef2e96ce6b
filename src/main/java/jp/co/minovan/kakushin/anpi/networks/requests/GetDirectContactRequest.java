/*
 * Wraps one disaster code, stored unchanged, as the only request field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetDirectContactRequest extends ApiRequestObject {
    final public String disasterCode;

    public GetDirectContactRequest(String disasterCode) {
        this.disasterCode = disasterCode;
    }
}
