/*
 * Wraps one mlKnrNo value, stored as given, as the only field.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetSindUrlRequest extends ApiRequestObject {
    final public String mlKnrNo;

    public GetSindUrlRequest(String mlKnrNo) {
        this.mlKnrNo = mlKnrNo;
    }
}
