/*
 * Immutable holder of the messageTitle, message and hyjiFromDt strings set by the constructor;
 * decodeResponse is not overridden, so no unescaping is applied to any of them.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

//====================================================================
/**
 * GetInformationDetailResponse
 * Response of GetInformationDetailRequest
 */
//====================================================================

public class GetInformationDetailResponse extends ApiResponseObject implements Serializable {

    public final String messageTitle;
    public final String message;
    public final String hyjiFromDt;

    public GetInformationDetailResponse(String messageTitle, String message, String hyjiFromDt) {
        this.messageTitle = messageTitle;
        this.message = message;
        this.hyjiFromDt = hyjiFromDt;
    }
}
