/*
 * Carries one outputMsg string, stored exactly as passed to the constructor.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class SendTestMailResponse extends ApiResponseObject {
    public final String outputMsg;

    public SendTestMailResponse(String outputMsg) {
        this.outputMsg = outputMsg;
    }
}
