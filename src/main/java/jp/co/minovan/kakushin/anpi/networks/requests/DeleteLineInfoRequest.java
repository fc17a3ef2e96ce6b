package jp.co.minovan.kakushin.anpi.networks.requests;

public class DeleteLineInfoRequest extends ApiRequestObject {
    /**
     * Has no fields of its own and keeps the base no-op encodeRequest.
     */
    public DeleteLineInfoRequest() {}
}
