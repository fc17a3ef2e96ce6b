/*
 * Holds a MessageList array set once in the constructor; final fixes only the reference, and the
 * array is stored as passed without copying, so its elements stay shared with the caller.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import jp.co.minovan.kakushin.anpi.networks.responses.items.MessageList;

//====================================================================
/**
 * CheckApplicationUpdateResponse
 * response of CheckApplicationUpdateRequest
 */
//====================================================================

public class CheckApplicationUpdateResponse extends ApiResponseObject {

    public final MessageList[] messageList;

    public CheckApplicationUpdateResponse(MessageList[] messageList) {
        this.messageList = messageList;
    }
}
