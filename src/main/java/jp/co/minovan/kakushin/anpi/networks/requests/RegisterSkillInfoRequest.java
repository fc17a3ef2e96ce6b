/*
 * Carries a skill sheet code and its answer list; encodeRequest escapes each answer in place.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import android.text.TextUtils;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.networks.responses.items.SkillList;

public class RegisterSkillInfoRequest extends ApiRequestObject {
    final public String skilShtCd;
    public SkillList[] skilInfoList;

    /**
     * A null list is skipped. Entries themselves must be non-null. The SkillList objects are
     * changed directly, so the caller's array sees the escaped answers.
     */
    @Override
    public void encodeRequest() {
        if(skilInfoList != null) {
            for(SkillList skillList : skilInfoList) {
                if(!TextUtils.isEmpty(skillList.skilKmokAns))
                    skillList.skilKmokAns = AppUtils.htmlEscape(skillList.skilKmokAns);
            }
        }
    }

    public RegisterSkillInfoRequest(String skilShtCd, SkillList[] skilList) {
        this.skilShtCd = skilShtCd;
        this.skilInfoList = skilList;
    }
}
