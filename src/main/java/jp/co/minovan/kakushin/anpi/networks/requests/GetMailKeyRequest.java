/*
 * Wraps one sequence number, stored as given, with no default for null.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetMailKeyRequest extends ApiRequestObject {
    final public String sequenceNo;

    public GetMailKeyRequest(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }
}
