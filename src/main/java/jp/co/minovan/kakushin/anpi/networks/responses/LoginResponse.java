/*
 * Holds the login result: company and service lists, a raw cookie object, user and company names,
 * and many string flags, all in final fields set once by the constructor. Two helpers turn parts
 * of it into strings. getCookie joins the cookie map into one name=value string, and
 * getServiceList renders srvcList as JSON through Gson. Neither caches its result, so each call
 * rebuilds the string from the current contents.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import jp.co.minovan.kakushin.anpi.networks.responses.items.Company;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;

public class LoginResponse extends ApiResponseObject implements Serializable {
    public final String registrantCertificationFlg;
    public final Company[] companyList;
    /**
     * Declared as Object, but getCookie casts it to a Map, so it must hold a Map with string keys;
     * null or any other type makes getCookie throw.
     */
    public final Object cookie;
    public final String[] optionList;
    public final ServiceList[] srvcList;
    public final String ekakCstmrCd;
    public final String companyName;
    public final String userName;
    public final String qrkey1;
    public final String qrkey2;
    public final String allHyjiFlgSai;
    public final String allHyjiFlgRnrk;
    public final String allHyjiFlgKoshu;
    public final String saigaiHnbFlg;
    public final String useReportDateFlg;
    public final String isDtl;
    public final String isMyself;
    public final String isLineConnect;
    public final String isPassword;
    public final String isAreaMyself;
    public final String isUsrSkilInfo;
    public final String skillMenuName;
    public final String initPswdFlg;
    public final String initPswdCtrlFlg;
    public final String expiredPswdFlg;
    public final String tranPswdGmnFlg;

    // Joins the cookie entries as "name=value" pairs separated by ';'.
    public String getCookie() {
        // Unchecked cast: nothing is verified here. Pairs come out in the map's own key iteration
        // order, and the counter i adds ';' after every pair except the last. For example, {a=1,
        // b=2} gives "a=1;" and then "a=1;b=2", while an empty map returns "".
        Map<String,String> map = (Map)cookie;
        Set<String> keys = map.keySet();
        String str = "";
        int i = 1;
        for (String key : keys) {
            str = str + key + "=" + map.get(key);
            if(i != map.size())
                str = str.concat(";");
            i++;
        }

        return str;
    }

    public String getServiceList() {
        String result = "";

        // A null srvcList yields an empty string rather than "null", and an empty array becomes
        // "[]".
        if(srvcList != null) {

            result = new Gson().toJson(srvcList);
        }

        return result;
    }

    public final String tranPswdGmnMsg;

    public LoginResponse(Company[] companyList, Object cookie, String[] optionList, ServiceList[] srvcList, String ekakCstmrCd, String companyName, String userName, String qrkey1, String qrkey2, String allHyjiFlgSai, String allHyjiFlgRnrk, String allHyjiFlgKoshu, String saigaiHnbFlg, String useReportDateFlg, String isDtl, String isMyself, String isLineConnect, String isPassword, String isAreaMyself, String isUsrSkilInfo, String skillMenuName, String nKkyShrTrkFlg, String initPswdFlg, String initPswdCtrlFlg, String expiredPswdFlg, String tranPswdGmnFlg, String tranPswdGmnMsg) {
        // Always set to "1" whatever the caller passes, since no constructor argument feeds it.
        this.registrantCertificationFlg = "1";
        this.companyList = companyList;
        this.cookie = cookie;
        this.optionList = optionList;
        this.srvcList = srvcList;
        this.ekakCstmrCd = ekakCstmrCd;
        this.companyName = companyName;
        this.userName = userName;
        this.qrkey1 = qrkey1;
        this.qrkey2 = qrkey2;
        this.allHyjiFlgSai = allHyjiFlgSai;
        this.allHyjiFlgRnrk = allHyjiFlgRnrk;
        this.allHyjiFlgKoshu = allHyjiFlgKoshu;
        this.saigaiHnbFlg = saigaiHnbFlg;
        this.useReportDateFlg = useReportDateFlg;
        this.isDtl = isDtl;
        this.isMyself = isMyself;
        this.isLineConnect = isLineConnect;
        this.isPassword = isPassword;
        this.isAreaMyself = isAreaMyself;
        this.isUsrSkilInfo = isUsrSkilInfo;
        this.skillMenuName = skillMenuName;
        this.initPswdFlg = initPswdFlg;
        this.initPswdCtrlFlg = initPswdCtrlFlg;
        this.expiredPswdFlg = expiredPswdFlg;
        this.tranPswdGmnFlg = tranPswdGmnFlg;
        this.tranPswdGmnMsg = tranPswdGmnMsg;
    }
}
