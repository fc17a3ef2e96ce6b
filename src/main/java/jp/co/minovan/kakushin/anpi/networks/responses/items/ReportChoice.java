/*
 * Models one answer choice of a report item. Four immutable strings come from the constructor.
 * Three mutable date and time fields hold what the user picks. The choice number serves as its
 * sort key.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import app.model.SortKeyComparator;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ReportChoice implements SortKeyComparator.SortKeyProvider, Serializable {

    public final String reportChoicesNo;
    public final String reportChoiceCode;
    public final String reportChoiceName;
    public final String reportDateFlg;

    /**
     * 選択年月日
     */
    public String choiceDate;

    /**
     * 選択時
     */
    public String choiceHour;

    /**
     * 選択分
     */
    public String choiceMinute;

    /**
     * choiceDate, choiceHour and choiceMinute are not set here and start as null until the user
     * makes a selection.
     */
    public ReportChoice(
            String reportChoicesNo,
            String reportChoiceCode,
            String reportChoiceName,
            String reportDateFlg
    ) {
        this.reportChoicesNo = reportChoicesNo;
        this.reportChoiceCode = reportChoiceCode;
        this.reportChoiceName = reportChoiceName;
        this.reportDateFlg = reportDateFlg;
    }

    /**
     * Returns reportChoicesNo unchanged, possibly null, as the key SortKeyComparator uses to order
     * choices.
     */
    @Override
    public String sortTarget() {
        return reportChoicesNo;
    }

}
