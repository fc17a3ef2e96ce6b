/*
 * Carries an InformationItemList array as messageList plus two flag strings, familymailInvalidFlg
 * and familymailUnsubscribeFlg. All three fields are final and set once by the constructor, with
 * the array stored by reference.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItemList;

//====================================================================
/**
 * GetInformationListResponse
 * Response of GetInformationListRequest
 */
//====================================================================

public class GetInformationListResponse extends ApiResponseObject implements Serializable {

    public final InformationItemList[] messageList;
    public final String familymailInvalidFlg;
    public final String familymailUnsubscribeFlg;

    public GetInformationListResponse(InformationItemList[] messageList, String familymailInvalidFlg, String familymailUnsubscribeFlg) {
        this.messageList = messageList;
        this.familymailInvalidFlg = familymailInvalidFlg;
        this.familymailUnsubscribeFlg = familymailUnsubscribeFlg;
    }
}
