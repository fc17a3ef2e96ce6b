/*
 * Identifies one message by messageKbn and messageId; both strings are stored unchanged, nulls
 * included.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetInformationDetailRequest extends ApiRequestObject {
    final public String messageKbn;
    final public String messageId;

    public GetInformationDetailRequest(String messageKbn, String messageId) {
        this.messageKbn = messageKbn;
        this.messageId = messageId;
    }
}
