/*
 * Pairs a functionDiv code with a disaster code; both are stored as given, with no validation or
 * defaults.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetUrlRequest extends ApiRequestObject {
    final public String functionDiv;
    final public String disasterCode;

    public GetUrlRequest(String functionDiv, String disasterCode) {
        this.functionDiv = functionDiv;
        this.disasterCode = disasterCode;
    }
}
