package jp.co.minovan.kakushin.anpi.networks.requests;

public class GetSettingsRequest extends ApiRequestObject {
    /**
     * Carries no fields and keeps the base no-op encodeRequest.
     */
    public GetSettingsRequest() {}
}
