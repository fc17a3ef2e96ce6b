/*
 * Wraps a DirectContact array named addReportInfoList, stored by reference at construction,
 * alongside the result and tag inherited from ApiResponseObject.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.DirectContact;

//====================================================================
/**
 * DirectContactResponse
 * response of DirectContactRequest
 */
//====================================================================

public class DirectContactResponse extends ApiResponseObject implements Serializable {

    public final DirectContact[] addReportInfoList;

    public DirectContactResponse(DirectContact[] addReportInfoList) {
        this.addReportInfoList = addReportInfoList;
    }
}
