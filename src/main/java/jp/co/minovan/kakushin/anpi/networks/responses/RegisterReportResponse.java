/*
 * Carries two strings, reportedMessage and rrkiLbl, set once by the constructor, with no
 * decodeResponse override of its own.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class RegisterReportResponse extends ApiResponseObject {
    public final String reportedMessage;

    public final String rrkiLbl;

    public RegisterReportResponse(String reportedMessage, String rrkiLbl) {
        this.reportedMessage = reportedMessage;
        this.rrkiLbl = rrkiLbl;
    }
}
