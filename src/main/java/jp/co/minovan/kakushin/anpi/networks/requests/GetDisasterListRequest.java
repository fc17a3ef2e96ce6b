/*
 * Builds a disaster-list request from a TargetScope code and a sequence number that is defaulted
 * when missing.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import app.notice.codes.TargetScope;

public class GetDisasterListRequest extends ApiRequestObject {
    final public String sequenceNo;
    final public String allFlg;
    final public String menuKbn;
    final public String knkySanshFlg;


    public GetDisasterListRequest(String sequenceNo, TargetScope targetScope, String menuKbn, String knkySanshFlg) {
        // A null sequenceNo becomes "0", but an empty string is kept as is.
        this.sequenceNo = sequenceNo == null ? "0" : sequenceNo;
        // targetScope must not be null, or reading its code throws NullPointerException.
        this.allFlg = targetScope.code;
        this.menuKbn = menuKbn;
        this.knkySanshFlg = knkySanshFlg;
    }
}
