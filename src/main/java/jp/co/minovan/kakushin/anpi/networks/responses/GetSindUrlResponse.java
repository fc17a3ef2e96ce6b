/*
 * Wraps a single string; the constructor's url argument is stored as equakInfUrl.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class GetSindUrlResponse extends ApiResponseObject {
    public final String equakInfUrl;

    public GetSindUrlResponse(String url) {
        this.equakInfUrl = url;
    }
}
