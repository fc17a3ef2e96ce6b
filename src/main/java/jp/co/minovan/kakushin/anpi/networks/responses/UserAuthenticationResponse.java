/*
 * Adds nothing to ApiResponseObject and has no fields or methods of its own.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class UserAuthenticationResponse extends ApiResponseObject {
}
