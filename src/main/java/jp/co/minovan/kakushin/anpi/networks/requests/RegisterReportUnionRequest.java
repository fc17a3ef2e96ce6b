/*
 * Bundles a disaster code, report items and a comment with an optional organization code; the
 * items array is held by reference.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import jp.co.minovan.kakushin.anpi.networks.requests.items.RegisterReportItem;

public class RegisterReportUnionRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String orgCd;
    final public RegisterReportItem[] reportItemList;
    final public String comment;

    public RegisterReportUnionRequest(String disasterCode, String orgCd, RegisterReportItem[] reportItemList, String comment) {
        this.disasterCode = disasterCode;
        this.orgCd = orgCd;
        this.reportItemList = reportItemList;
        // The comment is not HTML-escaped, since encodeRequest is not overridden here.
        this.comment = comment;
    }
    /**
     * Same as the four-argument form, but with orgCd set to null.
     */
    public RegisterReportUnionRequest(String disasterCode, RegisterReportItem[] reportItemList, String comment) {
        this.disasterCode = disasterCode;
        this.orgCd = null;
        this.reportItemList = reportItemList;
        this.comment = comment;
    }
}
