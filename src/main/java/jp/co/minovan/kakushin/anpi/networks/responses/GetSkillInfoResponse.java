/*
 * Holds a user's skill sheets and skill answers, plus user and updater ids, names and an update
 * date. decodeResponse rewrites the answer texts and the two names through AppUtils.htmlUnescape.
 * The ids, the date and skilShtList are final and are kept as passed.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import android.text.TextUtils;

import app.util.AppUtils;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.SkillList;
import jp.co.minovan.kakushin.anpi.networks.responses.items.SkillSheet;

public class GetSkillInfoResponse extends ApiResponseObject implements Serializable {
    public final SkillSheet[] skilShtList;
    public SkillList[] skilInfoList;
    public final String usrId;
    public String usrNm;
    public final String updUsrId;
    public String updUsrNm;
    public final String updDt;

    /**
     * TextUtils.isEmpty skips null or empty strings. Each SkillList element is changed in place
     * rather than the array being replaced, and a null array is skipped.
     */
    @Override
    public void decodeResponse() {
        if(skilInfoList != null)
            for(SkillList item : skilInfoList) {
                if(!TextUtils.isEmpty(item.skilKmokAns))
                    item.skilKmokAns = AppUtils.htmlUnescape(item.skilKmokAns);
            }
        if(!TextUtils.isEmpty(usrNm))
            usrNm = AppUtils.htmlUnescape(usrNm);
        if(!TextUtils.isEmpty(updUsrNm))
            updUsrNm = AppUtils.htmlUnescape(updUsrNm);
    }

    public GetSkillInfoResponse(SkillSheet[] skilShtList, SkillList[] skilInfoList, String usrId, String usrNm, String updUsrId, String updUsrNm, String updDt) {
        this.skilShtList = skilShtList;
        this.skilInfoList = skilInfoList;
        this.usrId = usrId;
        this.usrNm = usrNm;
        this.updUsrId = updUsrId;
        this.updUsrNm = updUsrNm;
        this.updDt = updDt;
    }
}
