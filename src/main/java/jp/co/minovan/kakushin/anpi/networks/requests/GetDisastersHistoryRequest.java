/*
 * Pairs a disaster code, stored under the field name sinfCd, with a sequence number that is passed
 * through with no default.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetDisastersHistoryRequest extends ApiRequestObject {
    public final String sinfCd;
    public final String sequenceNo;
    public GetDisastersHistoryRequest(String disastersCode, String sequenceNo) {
        this.sinfCd = disastersCode;
        this.sequenceNo = sequenceNo;
    }
}
