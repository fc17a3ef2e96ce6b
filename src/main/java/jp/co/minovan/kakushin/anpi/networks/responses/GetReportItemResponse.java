/*
 * Immutable carrier for a report-item response: the constructor stores all eighteen arguments into
 * final fields and nothing else runs. It does not override decodeResponse, so unlike the
 * registrant and skill responses, none of its strings are passed through AppUtils.htmlUnescape
 * here. Flags and the minute interval are kept as String, so any caller that needs a boolean or a
 * number must convert them itself.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.StartMesList;

public class GetReportItemResponse extends ApiResponseObject implements Serializable {
    public final String disasterCode;
    public final String disasterName;
    public final String answerDiv;
    public final String mailSubject;
    public final String anpiGpsFlg;
    public final String separateFlg;
    public final String commentDisplayFlg;
    public final String reportedDate;
    /**
     * Only the references to the two arrays are final. Their contents can still be changed by
     * whoever holds them, and a null array is stored as null.
     */
    public final StartMesList[] mesList;
    public final ReportItem[] reportItemList;
    public final String comment;
    public final String disasterDetail;
    public final String orgName;
    public final String noticeRrkiDisplayFlg;
    public final String addReportDisplayFlg;
    public final String newArrivalDisplayFlg;
    /**
     * Kept as text. For example, "5" would need Integer.parseInt before it can be used as a
     * number, and that call throws on empty or non-numeric text.
     */
    public final String reportMinuteInterval;
    public final String positionIconDisplayFlg;

    public GetReportItemResponse(String disasterCode, String disasterName, String answerDiv, String mailSubject, String anpiGpsFlg, String separateFlg, String commentDisplayFlg, String reportedDate, StartMesList[] mesList, ReportItem[] reportItemList, String comment, String disasterDetail, String orgName, String noticeRrkiDisplayFlg, String addReportDisplayFlg, String newArrivalDisplayFlg, String reportMinuteInterval, String positionIconDisplayFlg) {
        this.disasterCode = disasterCode;
        this.disasterName = disasterName;
        this.answerDiv = answerDiv;
        this.mailSubject = mailSubject;
        this.anpiGpsFlg = anpiGpsFlg;
        this.separateFlg = separateFlg;
        this.commentDisplayFlg = commentDisplayFlg;
        this.reportedDate = reportedDate;
        this.mesList = mesList;
        this.reportItemList = reportItemList;
        this.comment = comment;
        this.disasterDetail = disasterDetail;
        this.orgName = orgName;
        this.noticeRrkiDisplayFlg = noticeRrkiDisplayFlg;
        this.addReportDisplayFlg = addReportDisplayFlg;
        this.newArrivalDisplayFlg = newArrivalDisplayFlg;
        this.reportMinuteInterval = reportMinuteInterval;
        this.positionIconDisplayFlg = positionIconDisplayFlg;
    }
}
