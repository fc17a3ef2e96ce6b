/*
 * Immutable set of four strings, oubDateTime, disasterName, disasterInfo and equakInfFlg, each
 * assigned once in the constructor. There is no decodeResponse override here, so the inherited
 * no-op leaves these strings exactly as they were passed in.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

//====================================================================
/**
 * GetDisasterInfoResponse
 * response of GetDisasterInfoRequest
 */
//====================================================================

public class GetDisasterInfoResponse extends ApiResponseObject implements Serializable {

    public final String oubDateTime;
    public final String disasterName;
    public final String disasterInfo;
    public final String equakInfFlg;

    public GetDisasterInfoResponse(String oubDateTime, String disasterName, String disasterInfo, String equakInfFlg) {
        this.oubDateTime = oubDateTime;
        this.disasterName = disasterName;
        this.disasterInfo = disasterInfo;
        this.equakInfFlg = equakInfFlg;
    }
}
