/*
 * Carries one array of DisasterInfoList entries in a final field; the constructor stores the
 * reference as given, so null passes through unchanged.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.DisasterInfoList;

public class MailHistoryResponse extends ApiResponseObject implements Serializable {
    public final DisasterInfoList[] disasterInfoList;

    public MailHistoryResponse(DisasterInfoList[] disasterInfoList) {
        this.disasterInfoList = disasterInfoList;
    }
}
