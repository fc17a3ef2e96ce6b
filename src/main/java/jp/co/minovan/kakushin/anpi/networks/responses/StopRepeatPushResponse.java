/*
 * Empty subclass, so only inherited ApiResponseObject members are available.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

public class StopRepeatPushResponse extends ApiResponseObject {

}
