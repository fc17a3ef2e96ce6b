package jp.co.minovan.kakushin.anpi.networks.requests;

public class MailHistoryRequest extends ApiRequestObject {
    final public String disasterCode;

    /**
     * disasterCode is stored as given, without a null check.
     */
    public MailHistoryRequest(String disasterCode) {
        this.disasterCode = disasterCode;
    }
}
