/*
 * Adds no members; it has only what it inherits from ApiResponseObject.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class RegisterSkillInfoResponse extends ApiResponseObject {
}
