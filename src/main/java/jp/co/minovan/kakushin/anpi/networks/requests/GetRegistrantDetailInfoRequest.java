package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetRegistrantDetailInfoRequest extends ApiRequestObject {
    /**
     * No fields; encodeRequest stays the base no-op.
     */
    public GetRegistrantDetailInfoRequest() {}
}
