/*
 * Parameterless request with no fields; it inherits encodeRequest unchanged.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetInformationListRequest extends ApiRequestObject {
    public GetInformationListRequest() {
    }
}
