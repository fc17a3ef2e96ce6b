/*
 * Holds one account's login credentials, cookie, QR keys and many flag strings, all as public
 * fields that SessionManager and the login code read and write directly. It implements
 * Serializable, so a non-null services array must hold serializable ServiceList objects for Java
 * serialization to succeed.
 */
package app.model;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;

public class SessionInfo implements Serializable {
    /**
     * String fields start as "" rather than null, so methods can be called on them on a fresh
     * instance.
     */
    public int id                   = 0;
    public String companyCd         = "";
    public String userCd            = "";
    public String password          = "";
    public String cookie            = "";
    public ServiceList[] services   = null;
    public String customerCd        = "";
    public String companyName       = "";
    public String userName          = "";
    public String qrKey1            = "";
    public String qrKey2            = "";
    /**
     * Boxed Boolean fields can hold null, and unboxing a null into a boolean throws
     * NullPointerException.
     */
    public Boolean tutorialShown    = false;
    public Boolean endpointRegistered = false;
    public String noMenuMessage     = "";
    public String saigaiHnbFlg      = "";
    public String pushSoundInf      = "";
    public String useReportDateFlg  = "";
    public String isMyself          = "";
    public String isDtl             = "";
    public String isLineConnect     = "";
    public String isPassword        = "";
    public String isAreaMyself      = "";
    public String isUsrSkilInfo     = "";
    public String skillMenuName     = "";
    public String initPswdFlg       = "";
    public String initPswdCtrlFlg   = "";

    public int noticeInterval;

    /**
     * Leaves every field at its default: services stays null and noticeInterval stays 0.
     */
    public SessionInfo() { }
    /**
     * コンストラクタ。
     */
    public SessionInfo(String companyCd, String userCd, String password) {
        // Only these three fields are set; every other field keeps its default, including id 0.
        this.companyCd = companyCd;
        this.userCd = userCd;
        this.password = password;
    }

}
