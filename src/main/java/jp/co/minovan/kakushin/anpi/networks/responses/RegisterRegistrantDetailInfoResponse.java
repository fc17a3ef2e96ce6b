/*
 * Declares nothing of its own beyond what ApiResponseObject supplies.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class RegisterRegistrantDetailInfoResponse extends ApiResponseObject {
}
