/*
 * Parameterless request that also implements Serializable and has no fields of its own.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import java.io.Serializable;

public class GetUnreportedInfoRequest extends ApiRequestObject implements Serializable {
}
