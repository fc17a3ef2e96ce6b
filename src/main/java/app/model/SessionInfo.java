package app.model;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;

/**
 * Login and account data for one session. String fields start empty rather than null, and the
 * Boolean flags start false.
 */
public class SessionInfo implements Serializable {
    public int status               = 0;
    public String accountId         = "";
    public String token             = "";
    public String deviceId          = "";
    public String cookie            = "";
    public ServiceList[] services   = null;
    public String name              = "";
    public String email             = "";
    public String phone             = "";
    public String qrKey1            = "";
    public String qrKey2            = "";
    public Boolean tutorialShown    = false;
    public Boolean notificationsEnabled = false;
    public String address           = "";
    public String zipCode           = "";
    public String department        = "";
    public String companyName       = "";
    public String branchName        = "";
    public String title             = "";
    public String groupName         = "";
    public String role              = "";
    public String memo              = "";
    public String label             = "";
    public String note              = "";
    public String extra             = "";
    public String remark            = "";

    public int sessionIndex;

    /**
     * Leaves every field at its default: services stays null and sessionIndex stays 0.
     */
    public SessionInfo() { }
    /**
     * コンストラクタ。
     */
    public SessionInfo(String id, String token, String deviceId) {
        this.accountId = id;
        this.token = token;
        this.deviceId = deviceId;
    }

}
