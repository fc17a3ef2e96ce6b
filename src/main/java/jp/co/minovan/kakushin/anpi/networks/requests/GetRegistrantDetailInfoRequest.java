package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetRegistrantDetailInfoRequest extends ApiRequestObject {
    /**
     * No fields; encodeResponse stays the base no-op.
     */
    public GetRegistrantDetailInfoRequest() {}
}
