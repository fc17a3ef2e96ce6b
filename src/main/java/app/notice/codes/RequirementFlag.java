/*
 * Pairs the required and not-required states with the codes "1" and "0" and a label string
 * resource each, and looks them up from a code.
 */
package app.notice.codes;

import jp.co.minovan.kakushin.anpi.R;

/**
 * RequirementFlag
 * 対応要否フラグ
 *
 *
 */
public enum RequirementFlag {
    NON_REQUIRED("0", R.string.SAF_002_004),
    REQUIRED("1",R.string.SAF_002_003);

    public final String code;
    public final int  textRes;

    RequirementFlag(String code, int textRes){
        this.code = code;
        this.textRes = textRes;
    }

    public static RequirementFlag fromCode (String code){
        for (RequirementFlag s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Null or unknown codes count as NON_REQUIRED.
        return NON_REQUIRED;
    }
}
