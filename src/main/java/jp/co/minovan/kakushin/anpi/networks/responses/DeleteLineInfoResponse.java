package jp.co.minovan.kakushin.anpi.networks.responses;

//====================================================================
/**
 * DeleteLineInfoResponse
 * response of DeleteLineInfoRequest
 */
//====================================================================

public class DeleteLineInfoResponse extends ApiResponseObject {
}
