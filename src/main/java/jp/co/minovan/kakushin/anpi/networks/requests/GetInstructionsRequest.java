/*
 * Wraps one disaster code, stored unchanged, as its only request field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetInstructionsRequest extends ApiRequestObject {
    final public String disasterCode;

    public GetInstructionsRequest(String disasterCode) {
        this.disasterCode = disasterCode;
    }
}
