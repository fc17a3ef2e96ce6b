/*
 * Holds a registrant's detail record together with three arrays of Prefecture, Sex and BloodType
 * items, plus a decodeResponse override that rewrites display text in place through
 * AppUtils.htmlUnescape. The constructor stores every argument unchanged, and only decodeResponse
 * alters anything afterwards. The fields it rewrites are non-final so they can be reassigned. The
 * final fields, such as the codes, dates and the RequiredFlags object, keep exactly what was
 * passed in. Because it implements Serializable, the element types must also be serializable for
 * the whole object to be written out.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import android.text.TextUtils;

import app.util.AppUtils;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.BloodType;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Prefecture;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.RequiredFlags;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Sex;

public class GetRegistrantDetailInfoResponse extends ApiResponseObject implements Serializable {
    public String usrNm;
    public String usrNmKn;
    public final String post;
    public Prefecture[] prefectureList;
    public final String dmnCd;
    public String dmnNm;
    public String jysy1;
    public String jysy2;
    public String jysy3;
    public final String birthdayFmtW;
    public final String birthday;
    public Sex[] sexLabelValueBeanList;
    public final String sex;
    public String sexNm;
    public BloodType[] bloodTypeLabelValueBeanList;
    public final String bldType;
    public String bldTypeNm;
    public String nearTrpt;
    public String memo;
    public final RequiredFlags hissu_flg_list;

    /**
     * Overrides the ApiResponseObject method. Each string goes through htmlUnescape only when
     * TextUtils.isEmpty is false, so null stays null and "" stays "" without the helper being
     * called.
     */
    @Override
    public void decodeResponse() {
        if(!TextUtils.isEmpty(usrNm))
            usrNm = AppUtils.htmlUnescape(usrNm);
        if(!TextUtils.isEmpty(usrNmKn))
            usrNmKn = AppUtils.htmlUnescape(usrNmKn);
        // The arrays themselves are never replaced; their elements are changed in place, so anyone
        // holding the same Prefecture, Sex or BloodType objects sees the rewritten names. A null
        // array is skipped.
        if(prefectureList != null)
            for(Prefecture item : prefectureList) {
                if(!TextUtils.isEmpty(item.areaNm))
                    item.areaNm = AppUtils.htmlUnescape(item.areaNm);
            }

        if(!TextUtils.isEmpty(dmnNm))
            dmnNm = AppUtils.htmlUnescape(dmnNm);
        if(!TextUtils.isEmpty(jysy1))
            jysy1 = AppUtils.htmlUnescape(jysy1);
        if(!TextUtils.isEmpty(jysy2))
            jysy2 = AppUtils.htmlUnescape(jysy2);
        if(!TextUtils.isEmpty(jysy3))
            jysy3 = AppUtils.htmlUnescape(jysy3);
        if(sexLabelValueBeanList != null)
            for(Sex item : sexLabelValueBeanList) {
                if (!TextUtils.isEmpty(item.sexNm))
                    item.sexNm = AppUtils.htmlUnescape(item.sexNm);
            }
        // This sexNm is a separate field from the sexNm inside each list entry, so it is rewritten
        // on its own; bldTypeNm below is handled the same way.
        if(!TextUtils.isEmpty(sexNm))
            sexNm = AppUtils.htmlUnescape(sexNm);

        if(bloodTypeLabelValueBeanList != null)
            for(BloodType item : bloodTypeLabelValueBeanList) {
                if(!TextUtils.isEmpty(item.bldTypeNm))
                    item.bldTypeNm = AppUtils.htmlUnescape(item.bldTypeNm);
            }
        if(!TextUtils.isEmpty(bldTypeNm))
            bldTypeNm = AppUtils.htmlUnescape(bldTypeNm);
        if(!TextUtils.isEmpty(nearTrpt))
            nearTrpt = AppUtils.htmlUnescape(nearTrpt);
        if(!TextUtils.isEmpty(memo))
            memo = AppUtils.htmlUnescape(memo);
    }

    /**
     * Stores each argument by reference with no checks or copying, so null values and arrays
     * shared with the caller are kept as given.
     */
    public GetRegistrantDetailInfoResponse(String usrNm, String usrNmKn, String post, Prefecture[] prefectureList, String dmnCd, String dmnNm, String jysy1, String jysy2, String jysy3, String birthdayFmtW, String birthday, Sex[] sexLabelValueBeanList, String sex, String sexNm, BloodType[] bloodTypeLabelValueBeanList, String bldType, String bldTypeNm, String nearTrpt, String memo, RequiredFlags hissu_flg_list) {
        this.usrNm = usrNm;
        this.usrNmKn = usrNmKn;
        this.post = post;
        this.prefectureList = prefectureList;
        this.dmnCd = dmnCd;
        this.dmnNm = dmnNm;
        this.jysy1 = jysy1;
        this.jysy2 = jysy2;
        this.jysy3 = jysy3;
        this.birthdayFmtW = birthdayFmtW;
        this.birthday = birthday;
        this.sexLabelValueBeanList = sexLabelValueBeanList;
        this.sex = sex;
        this.sexNm = sexNm;
        this.bloodTypeLabelValueBeanList = bloodTypeLabelValueBeanList;
        this.bldType = bldType;
        this.bldTypeNm = bldTypeNm;
        this.nearTrpt = nearTrpt;
        this.memo = memo;
        this.hissu_flg_list = hissu_flg_list;
    }
}
