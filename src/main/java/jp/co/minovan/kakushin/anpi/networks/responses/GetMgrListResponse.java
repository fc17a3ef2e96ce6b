/*
 * Wraps a MgrInfo array named mgrInfoList, set once in the constructor and kept by reference.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import jp.co.minovan.kakushin.anpi.networks.responses.items.MgrInfo;

//====================================================================
/**
 * GetMgrListResponse
 * response of GetMgrListRequest
 */
//====================================================================

public class GetMgrListResponse extends ApiResponseObject {

    public final MgrInfo[] mgrInfoList;

    public GetMgrListResponse(MgrInfo[] mgrInfoList) {
        this.mgrInfoList = mgrInfoList;
    }
}
