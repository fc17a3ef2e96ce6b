package jp.co.minovan.kakushin.anpi.networks.requests;

public class RegisterReportCommentRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String comment;
    final public String rrkiLbl;

    /**
     * comment is not HTML-escaped, since this class keeps the base no-op encodeRequest.
     */
    public RegisterReportCommentRequest(String disasterCode, String comment, String rrkiLbl) {
        this.disasterCode = disasterCode;
        this.comment = comment;
        this.rrkiLbl = rrkiLbl;
    }
}
