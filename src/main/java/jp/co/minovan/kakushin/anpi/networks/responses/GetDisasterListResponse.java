/*
 * Pairs a Disaster array with the hkokDisplayFlg string; both fields are final and assigned once,
 * and the array is kept by reference rather than copied, so later changes to its elements are
 * visible here.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import jp.co.minovan.kakushin.anpi.networks.responses.items.Disaster;

//====================================================================
/**
 * GetDisasterListResponse
 * response of response GetDisasterListRequest
 */
//====================================================================

public class GetDisasterListResponse extends ApiResponseObject {
    public final Disaster[] disasterList;
    public final String hkokDisplayFlg;

    public GetDisasterListResponse(Disaster[] disasterList, String hkokDisplayFlg) {
        this.disasterList = disasterList;
        this.hkokDisplayFlg = hkokDisplayFlg;
    }
}
