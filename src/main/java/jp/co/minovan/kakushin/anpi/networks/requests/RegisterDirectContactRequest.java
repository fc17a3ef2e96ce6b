/*
 * Carries a disaster code, sosnDateTime and a message; encodeRequest is not overridden, so the
 * message is not HTML-escaped.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class RegisterDirectContactRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String sosnDateTime;
    final public String message;

    public RegisterDirectContactRequest(String disasterCode, String sosnDateTime, String message) {
        this.disasterCode = disasterCode;
        this.sosnDateTime = sosnDateTime;
        this.message = message;
    }
}
