/*
 * Base type for request objects; encodeRequest is an overridable hook that does nothing here.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class ApiRequestObject {
    public void encodeRequest() {}
}
