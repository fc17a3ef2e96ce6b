/*
 * Copies four fields of a response ReportItem into an immutable item for a register-report
 * request, optionally attaching a reportDate. Both constructors read the same fields and differ
 * only in where reportDate comes from.
 */
package jp.co.minovan.kakushin.anpi.networks.requests.items;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;

//==================================================================================
/**
 * RegisterReportItem
 * used RegisterReportRequestObject
 */
//==================================================================================
@SuppressWarnings("unused")
public class RegisterReportItem {

    public final String reportItemCode;
    public final String selectChoiceCode;
    public final String requiredFlg;
    public final String reportItemName;
    public final String reportDate;

    public RegisterReportItem(ReportItem reportItem) {
        this.reportItemCode = reportItem.reportItemCode;
        // A null selectChoiceCode becomes an empty string, so this field is never null after
        // construction; the other copied fields can still be null.
        this.selectChoiceCode = reportItem.selectChoiceCode != null ? reportItem.selectChoiceCode : "";
        this.requiredFlg = reportItem.requiredFlg;
        this.reportItemName = reportItem.reportItemName;
        // The one-argument form always leaves reportDate null.
        this.reportDate = null;
    }

    public RegisterReportItem(ReportItem reportItem, String reportDate) {
        this.reportItemCode = reportItem.reportItemCode;
        this.selectChoiceCode = reportItem.selectChoiceCode != null ? reportItem.selectChoiceCode : "";
        this.requiredFlg = reportItem.requiredFlg;
        this.reportItemName = reportItem.reportItemName;
        this.reportDate = reportDate;
    }
}
