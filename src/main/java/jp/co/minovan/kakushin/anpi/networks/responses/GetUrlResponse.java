/*
 * Wraps a single url string, stored unchanged in a final field.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class GetUrlResponse extends ApiResponseObject {
    public final String url;

    public GetUrlResponse(String url) {
        this.url = url;
    }
}
