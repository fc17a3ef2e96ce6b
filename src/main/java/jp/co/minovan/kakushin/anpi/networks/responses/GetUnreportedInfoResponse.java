/*
 * Carries one array of UnreportedInfoList entries in a final field. The array reference is stored
 * as given, and its elements stay mutable.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.UnreportedInfoList;

public class GetUnreportedInfoResponse extends ApiResponseObject implements Serializable {
    public final UnreportedInfoList[] miOutoList;

    public GetUnreportedInfoResponse(UnreportedInfoList[] miOutoList) {
        this.miOutoList = miOutoList;
    }
}
