/*
 * Carries the app version for an update check; osType is not a constructor parameter, so callers
 * cannot change it.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class CheckApplicationUpdateRequest extends ApiRequestObject {
    final public String osType;
    final public String appVer;

    public CheckApplicationUpdateRequest(String appVer) {
        this.osType = "02"; // 常時固定とのこと
        this.appVer = appVer;
    }
}
