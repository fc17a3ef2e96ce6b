/*
 * Declares no members; everything it holds comes from ApiResponseObject.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class SetPushInfResponse extends ApiResponseObject {
}
