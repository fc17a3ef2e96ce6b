/*
 * Immutable pair of strings, mailKeyCd and sendMailAddress, both assigned once in the constructor.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

//====================================================================
/**
 * GetMailKeyResponse
 * Response of GetMailKeyRequest
 */
//====================================================================

public class GetMailKeyResponse extends ApiResponseObject {
    public final String mailKeyCd;
    public final String sendMailAddress;

    public GetMailKeyResponse(String mailKeyCd, String sendMailAddress) {
        this.mailKeyCd = mailKeyCd;
        this.sendMailAddress = sendMailAddress;
    }
}
