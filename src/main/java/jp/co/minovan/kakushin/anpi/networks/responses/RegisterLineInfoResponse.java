/*
 * Carries a single firstConnectDt string, kept as raw text with no date parsing.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class RegisterLineInfoResponse extends ApiResponseObject {
    public final String firstConnectDt;

    public RegisterLineInfoResponse(String firstConnectDt) {
        this.firstConnectDt = firstConnectDt;
    }
}
