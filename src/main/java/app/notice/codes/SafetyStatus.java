/*
 * Maps a staff member's safety-check code to a status with a label and a color resource.
 */
package app.notice.codes;

import jp.co.minovan.kakushin.anpi.R;

/**
 * SafetyStatus
 * 職員の安否確認状況
 *
 *
 */
public enum SafetyStatus {
    NON("00", R.string.SAF_001_007,R.color.accent_light),
    DONE("01", R.string.SAF_001_008,R.color.primary_light),
    EXEMPT_DONE("09", R.string.SAF_001_008,R.color.primary_light),
    CONTACT_ONLY("20", R.string.CON_001_003,R.color.gray),
    EXEMPT(null, R.string.SAF_001_006,R.color.gray),
    ERROR("", R.string.empty,R.color.transparent);

    public final String code;
    public final int  textRes;
    public final int  colorRes;

    SafetyStatus (String code, int textRes, int colorRes){
        this.code = code;
        this.textRes = textRes;
        this.colorRes = colorRes;
    }

    public static SafetyStatus fromCode (String code){
        // A null code means EXEMPT; EXEMPT's own code is null, so the loop below could never match
        // it.
        if(code == null){
            return SafetyStatus.EXEMPT;
        }else{
            for (SafetyStatus status: values()) {
                if(code.equals(status.code)){
                    return status;
                }
            }
            // Other codes resolve by exact match, so "09" gives EXEMPT_DONE, shown like DONE, and
            // anything unknown gives ERROR.
            return SafetyStatus.ERROR; // 想定していない
        }
    }
}
