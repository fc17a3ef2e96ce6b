/*
 * Wraps one mailKbn value, stored as given, as the only field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class SendTestMailRequest extends ApiRequestObject {
    final public String mailKbn;

    public SendTestMailRequest(String mailKbn) {
        this.mailKbn = mailKbn;
    }
}
