/*
 * Holds a DisasterHistory array in a final field named disasterList, the same field name
 * GetDisasterListResponse uses for its Disaster array.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import jp.co.minovan.kakushin.anpi.networks.responses.items.DisasterHistory;

//====================================================================
/**
 * GetDisastersHistoryResponse
 * response of GetDisastersHistoryRequest
 */
//====================================================================

public class GetDisastersHistoryResponse extends ApiResponseObject {
    public final DisasterHistory[] disasterList;

    public GetDisastersHistoryResponse(DisasterHistory[] disasterList) {
        this.disasterList = disasterList;
    }
}
