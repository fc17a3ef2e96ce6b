/*
 * Wraps one mlKnrNo value, stored unchanged, as the only field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetDisasterInfoRequest extends ApiRequestObject {
    final public String mlKnrNo;

    public GetDisasterInfoRequest(String mlKnrNo) {
        this.mlKnrNo = mlKnrNo;
    }
}
