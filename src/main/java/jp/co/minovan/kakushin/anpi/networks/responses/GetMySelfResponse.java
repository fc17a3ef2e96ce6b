/*
 * Holds a large set of user-related values: name and message strings, a locale list, prefecture,
 * time, btrip and office lists, mail and tel ContactAddress lists with their flag strings, a
 * RequiredFlg, a CustomerSettingInfo and a ContractInfo list. The constructor stores every
 * argument as given. decodeResponse, overriding the no-op in ApiResponseObject, then runs
 * AppUtils.htmlUnescape over selected display strings in place, covering both top-level fields and
 * name fields inside array elements. Until it runs, those strings hold the text exactly as it was
 * passed to the constructor.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import android.text.TextUtils;

import app.util.AppUtils;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.BusinessTripDestination;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.ContactAddress;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.ContractInfo;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.CustomerSettingInfo;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.LocaleLabelValue;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.NearestOffice;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Prefecture;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.RequiredFlg;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Time;

//====================================================================
/**
 * GetMySelfResponse
 * Response of GetMySelfRequest
 */
//====================================================================

@SuppressWarnings("unused")
public class GetMySelfResponse extends ApiResponseObject implements Serializable {

    //user info
    public String gmnMes;
    /**
     * usrNm, usrNmEng and usrNmKn must stay non-final because decodeResponse reassigns them.
     */
    public String usrNm;
    public String usrNmEng;
    public String usrNmKn;
    /**
     * usrCdAlas and usrCdIvrAlas are final and are never touched by decodeResponse.
     */
    public final String usrCdAlas;
    public final String usrCdIvrAlas;
    public final String infoMlAdrs;//advise mail
    public String fgtPswdQestn;
    public String fgtPswdAnswr;
    /**
     * decodeResponse unescapes lcleKbnValNm inside each element but never replaces the array
     * reference itself.
     */
    public LocaleLabelValue[] localeLabelValueBeanList;

    public final String lcleIdVal;
    public String dmnNm;
    public final String dmnCd;
    public String kinmDmnNm;
    public final String kinmDmnCd;
    public Prefecture[] prefectureList;
    public Prefecture[] btripPrefectureList;
    public Time[] timeList;
    public final String btripTorkMax;
    public BusinessTripDestination[] btripList;
    public NearestOffice[] allMoyriOrgList;
    public final String moyriOrgTorkMax;
    public NearestOffice[] usrMoyriOrgList;
    public final String modifyAttentionDisplayFlg;
    public final String mlMaxCnt;
    public final String showMkoMsgFlg;
    public final String showUnsubscribeMsgFlg;
    public final String blankMailLinkDisplayFlg;
    public String shukkoKenmDouiMsg;
    public ContactAddress[] mailList;
    public ContactAddress[] oyaMailList;
    public final String mailMisiyoFlg;
    public final String oyaMailMisiyoFlg;
    public ContactAddress[] telList;
    /**
     * oyaTelList is final, yet decodeResponse still rewrites rnrkskKbnNm inside its elements,
     * because final fixes only the array reference and not the contents of its elements.
     */
    public final ContactAddress[] oyaTelList;
    public final String telNasiFlg;
    public final String oyaTelNasiFlg;
    /**
     * decodeResponse does not visit smsTelList, so the rnrkskKbnNm of its elements keeps the text
     * given to the constructor.
     */
    public final ContactAddress[] smsTelList;
    public final String noAddressReason;
    public final String ketaiNasiFlg;
    public final String ketaiMisiyoFlg;
    public final String oyaKetaiNasiFlg;
    public final String oyaKetaiMisiyoFlg;
    public String privcyMsg;
    public final RequiredFlg hissuFlgList;
    public final CustomerSettingInfo customerSet;
    public ContractInfo[] kyakList;
    /**
     * kjnInfGetSybt is not a constructor parameter, so it stays null unless it is assigned after
     * construction.
     */
    public String kjnInfGetSybt;

    /**
     * Assigns each argument to the field of the same name with no copying or unescaping, so the
     * arrays are shared with the caller and decodeResponse later mutates their elements in place.
     */
    public GetMySelfResponse(String gmnMes, String usrNm, String usrNmEng, String usrNmKn, String usrCdAlas,
                             String usrCdIvrAlas, String infoMlAdrs, String fgtPswdQestn, String fgtPswdAnswr,
                             LocaleLabelValue[] localeLabelValueBeanList, String lcleIdVal, String dmnNm,
                             String dmnCd, String kinmDmnNm, String kinmDmnCd, Prefecture[] prefectureList,
                             Prefecture[] btripPrefectureList, Time[] timeList, String btripTorkMax,
                             BusinessTripDestination[] btripList, NearestOffice[] allMoyriOrgList, String moyriOrgTorkMax,
                             NearestOffice[] usrMoyriOrgList, String modifyAttentionDisplayFlg, String mlMaxCnt, String showMkoMsgFlg, String showUnsubscribeMsgFlg, String blankMailLinkDisplayFlg,
                             String shukkoKenmDouiMsg, ContactAddress[] mailList, ContactAddress[] oyaMailList,
                             String mailMisiyoFlg, String oyaMailMisiyoFlg, ContactAddress[] telList, ContactAddress[] oyaTelList,
                             String telNasiFlg, String oyaTelNasiFlg, ContactAddress[] smsTelList, String noAddressReason,
                             String ketaiNasiFlg, String ketaiMisiyoFlg, String oyaKetaiNasiFlg, String oyaKetaiMisiyoFlg,
                             String privcyMsg, RequiredFlg hissuFlgList, CustomerSettingInfo customerSet, ContractInfo[] kyakList) {
        this.gmnMes = gmnMes;
        this.usrNm = usrNm;
        this.usrNmEng = usrNmEng;
        this.usrNmKn = usrNmKn;
        this.usrCdAlas = usrCdAlas;
        this.usrCdIvrAlas = usrCdIvrAlas;
        this.infoMlAdrs = infoMlAdrs;
        this.fgtPswdQestn = fgtPswdQestn;
        this.fgtPswdAnswr = fgtPswdAnswr;
        this.localeLabelValueBeanList = localeLabelValueBeanList;
        this.lcleIdVal = lcleIdVal;
        this.dmnNm = dmnNm;
        this.dmnCd = dmnCd;
        this.kinmDmnNm = kinmDmnNm;
        this.kinmDmnCd = kinmDmnCd;
        this.prefectureList = prefectureList;
        this.btripPrefectureList = btripPrefectureList;
        this.timeList = timeList;
        this.btripTorkMax = btripTorkMax;
        this.btripList = btripList;
        this.allMoyriOrgList = allMoyriOrgList;
        this.moyriOrgTorkMax = moyriOrgTorkMax;
        this.usrMoyriOrgList = usrMoyriOrgList;
        this.modifyAttentionDisplayFlg = modifyAttentionDisplayFlg;
        this.mlMaxCnt = mlMaxCnt;
        this.showMkoMsgFlg = showMkoMsgFlg;
        this.showUnsubscribeMsgFlg = showUnsubscribeMsgFlg;
        this.blankMailLinkDisplayFlg = blankMailLinkDisplayFlg;
        this.shukkoKenmDouiMsg = shukkoKenmDouiMsg;
        this.mailList = mailList;
        this.oyaMailList = oyaMailList;
        this.mailMisiyoFlg = mailMisiyoFlg;
        this.oyaMailMisiyoFlg = oyaMailMisiyoFlg;
        this.telList = telList;
        this.oyaTelList = oyaTelList;
        this.telNasiFlg = telNasiFlg;
        this.oyaTelNasiFlg = oyaTelNasiFlg;
        this.smsTelList = smsTelList;
        this.noAddressReason = noAddressReason;
        this.ketaiNasiFlg = ketaiNasiFlg;
        this.ketaiMisiyoFlg = ketaiMisiyoFlg;
        this.oyaKetaiNasiFlg = oyaKetaiNasiFlg;
        this.oyaKetaiMisiyoFlg = oyaKetaiMisiyoFlg;
        this.privcyMsg = privcyMsg;
        this.hissuFlgList = hissuFlgList;
        this.customerSet = customerSet;
        this.kyakList = kyakList;
    }

    /**
     * Handles the top-level strings first and then each list, replacing a value only when
     * TextUtils.isEmpty is false, so null and zero-length strings are left unchanged. All work is
     * done in place on this object and on the array elements, and nothing records that it has run,
     * so a second call passes each value through htmlUnescape again.
     */
    @Override
    public void decodeResponse() {
        // Example: if gmnMes is null or zero-length the branch is skipped; any other value is
        // replaced by AppUtils.htmlUnescape(gmnMes).
        if (!TextUtils.isEmpty(gmnMes)) {
            gmnMes = AppUtils.htmlUnescape(gmnMes);
        }
        if (!TextUtils.isEmpty(usrNm)) {
            usrNm = AppUtils.htmlUnescape(usrNm);
        }
        if (!TextUtils.isEmpty(usrNmEng)) {
            usrNmEng = AppUtils.htmlUnescape(usrNmEng);
        }
        if (!TextUtils.isEmpty(usrNmKn)) {
            usrNmKn = AppUtils.htmlUnescape(usrNmKn);
        }
        if (!TextUtils.isEmpty(fgtPswdQestn)) {
            fgtPswdQestn = AppUtils.htmlUnescape(fgtPswdQestn);
        }
        if (!TextUtils.isEmpty(fgtPswdAnswr)) {
            fgtPswdAnswr = AppUtils.htmlUnescape(fgtPswdAnswr);
        }
        if (!TextUtils.isEmpty(fgtPswdAnswr)) {
            fgtPswdAnswr = AppUtils.htmlUnescape(fgtPswdAnswr);
        }
        // Each list loop checks only the array for null, so an element that is itself null throws
        // NullPointerException when its field is read. An empty array runs zero iterations and
        // changes nothing.
        if (localeLabelValueBeanList != null) {
            for (LocaleLabelValue item : localeLabelValueBeanList) {
                if (!TextUtils.isEmpty(item.lcleKbnValNm)) {
                    item.lcleKbnValNm = AppUtils.htmlUnescape(item.lcleKbnValNm);
                }
            }
        }

        // Only the name strings are unescaped here; dmnCd and kinmDmnCd keep their values as
        // given.
        if (!TextUtils.isEmpty(dmnNm)) {
            dmnNm = AppUtils.htmlUnescape(dmnNm);
        }
        if (!TextUtils.isEmpty(kinmDmnNm)) {
            kinmDmnNm = AppUtils.htmlUnescape(kinmDmnNm);
        }
        // prefectureList and btripPrefectureList share the Prefecture type and both get areaNm
        // unescaped per element; btripList below does the same for BusinessTripDestination.areaNm.
        if (prefectureList != null) {
            for (Prefecture item : prefectureList) {
                if (!TextUtils.isEmpty(item.areaNm)) {
                    item.areaNm = AppUtils.htmlUnescape(item.areaNm);
                }
            }
        }
        if (btripPrefectureList != null) {
            for (Prefecture item : btripPrefectureList) {
                if (!TextUtils.isEmpty(item.areaNm)) {
                    item.areaNm = AppUtils.htmlUnescape(item.areaNm);
                }
            }
        }
        // For Time elements only timeName is unescaped.
        if (timeList != null) {
            for (Time item : timeList) {
                if (!TextUtils.isEmpty(item.timeName)) {
                    item.timeName = AppUtils.htmlUnescape(item.timeName);
                }
            }
        }
        if (btripList != null) {
            for (BusinessTripDestination item : btripList) {
                if (!TextUtils.isEmpty(item.areaNm)) {
                    item.areaNm = AppUtils.htmlUnescape(item.areaNm);
                }
            }
        }
        // For allMoyriOrgList only orgNmAff is unescaped in each element.
        if (allMoyriOrgList != null) {
            for (NearestOffice item : allMoyriOrgList) {
                if (!TextUtils.isEmpty(item.orgNmAff)) {
                    item.orgNmAff = AppUtils.htmlUnescape(item.orgNmAff);
                }
            }
        }
        // Unlike allMoyriOrgList, this list has both orgNmAff and kytenKbnNm unescaped, each
        // checked on its own, so one can be empty while the other is still decoded.
        if (usrMoyriOrgList != null) {
            for (NearestOffice item : usrMoyriOrgList) {
                if (!TextUtils.isEmpty(item.orgNmAff)) {
                    item.orgNmAff = AppUtils.htmlUnescape(item.orgNmAff);
                }
                if (!TextUtils.isEmpty(item.kytenKbnNm)) {
                    item.kytenKbnNm = AppUtils.htmlUnescape(item.kytenKbnNm);
                }
            }
        }
        if (!TextUtils.isEmpty(shukkoKenmDouiMsg)) {
            shukkoKenmDouiMsg = AppUtils.htmlUnescape(shukkoKenmDouiMsg);
        }
        // mailList, oyaMailList, telList and oyaTelList each get rnrkskKbnNm unescaped per element
        // using the same pattern.
        if (mailList != null) {
            for (ContactAddress item : mailList) {
                if (!TextUtils.isEmpty(item.rnrkskKbnNm)) {
                    item.rnrkskKbnNm = AppUtils.htmlUnescape(item.rnrkskKbnNm);
                }
            }
        }
        if (oyaMailList != null) {
            for (ContactAddress item : oyaMailList) {
                if (!TextUtils.isEmpty(item.rnrkskKbnNm)) {
                    item.rnrkskKbnNm = AppUtils.htmlUnescape(item.rnrkskKbnNm);
                }
            }
        }
        if (telList != null) {
            for (ContactAddress item : telList) {
                if (!TextUtils.isEmpty(item.rnrkskKbnNm)) {
                    item.rnrkskKbnNm = AppUtils.htmlUnescape(item.rnrkskKbnNm);
                }
            }
        }
        if (oyaTelList != null) {
            for (ContactAddress item : oyaTelList) {
                if (!TextUtils.isEmpty(item.rnrkskKbnNm)) {
                    item.rnrkskKbnNm = AppUtils.htmlUnescape(item.rnrkskKbnNm);
                }
            }
        }
        // privcyMsg is the last top-level string handled, after the contact lists.
        if (!TextUtils.isEmpty(privcyMsg)) {
            privcyMsg = AppUtils.htmlUnescape(privcyMsg);
        }
        // Only ContractInfo.ekakSrvcNm is unescaped in each kyakList element; hissuFlgList and
        // customerSet are not visited at all.
        if (kyakList != null) {
            for (ContractInfo item : kyakList) {
                if (!TextUtils.isEmpty(item.ekakSrvcNm)) {
                    item.ekakSrvcNm = AppUtils.htmlUnescape(item.ekakSrvcNm);
                }
            }
        }
    }

}
