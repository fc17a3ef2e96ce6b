/*
 * Carries connectFlg and an optional lineUid.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class RegisterLineInfoRequest extends ApiRequestObject {
    final public String lineUid;
    final public String connectFlg;

    public RegisterLineInfoRequest(String connectFlg) {
        // No uid is given, so only connectFlg holds a value.
        this.lineUid = null;
        this.connectFlg = connectFlg;
    }

    public RegisterLineInfoRequest(String lineUid, String connectFlg) {
        this.lineUid = lineUid;
        this.connectFlg = connectFlg;
    }
}
