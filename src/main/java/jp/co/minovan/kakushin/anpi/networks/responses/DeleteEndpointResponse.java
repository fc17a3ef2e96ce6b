package jp.co.minovan.kakushin.anpi.networks.responses;

//====================================================================
/**
 * DeleteEndpointResponse
 * response of DeleteEndpointRequest
 */
//====================================================================

public class DeleteEndpointResponse extends ApiResponseObject {

}
