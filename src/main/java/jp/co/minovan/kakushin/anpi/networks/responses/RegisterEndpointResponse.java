/*
 * Adds no fields or methods, so only what ApiResponseObject provides is available.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class RegisterEndpointResponse extends ApiResponseObject {
}
