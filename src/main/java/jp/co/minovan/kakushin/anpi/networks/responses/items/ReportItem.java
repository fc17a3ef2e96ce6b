/*
 * Models one report question: its number, name, required flag and code, plus an array of
 * ReportChoice options. selectChoiceCode stays mutable so the chosen answer can be recorded. The
 * item number is its sort key.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import app.model.SortKeyComparator;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ReportItem implements SortKeyComparator.SortKeyProvider, Serializable {

    public final String reportItemNo;
    public final String reportItemName;
    public final String requiredFlg;
    public final String reportItemCode;
    /**
     * Not final, unlike its neighbours. It starts at the constructor's value and can be
     * overwritten when the user picks a choice.
     */
    public String selectChoiceCode;
    /**
     * Stored by reference without copying. Changes to the passed array or its choices are visible
     * through this item.
     */
    public final ReportChoice[] reportChoiceList;
    public final String reportDate;

    public ReportItem(
            String reportItemNo,
            String reportItemName,
            String requiredFlg,
            String reportItemCode,
            String selectChoiceCode,
            ReportChoice[] reportChoiceList,
            String reportDate) {
        this.reportItemNo = reportItemNo;
        this.reportItemName = reportItemName;
        this.requiredFlg = requiredFlg;
        this.reportItemCode = reportItemCode;
        this.selectChoiceCode = selectChoiceCode;
        this.reportChoiceList = reportChoiceList;
        this.reportDate = reportDate;
    }
    /**
     * Returns reportItemNo unchanged, possibly null, so SortKeyComparator can order items by that
     * string.
     */
    @Override
    public String sortTarget() {
        return reportItemNo;
    }
}
