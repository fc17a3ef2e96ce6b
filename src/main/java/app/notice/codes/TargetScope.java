/*
 * Pairs the target-only and all scopes with an index, a label string resource and a string code.
 */
package app.notice.codes;

import jp.co.minovan.kakushin.anpi.R;

/**
 * TargetScope　対象スコープ
 *
 *
 */
public enum TargetScope {
    ONLY_TARGET(0,R.string.SAF_001_003, "0"),
    ALL (1,R.string.SAF_001_004, "1");

    public int value;
    public int  textRes;
    public String code;

    TargetScope (int value, int textRes, String code){
        this.value = value;
        this.textRes = textRes;
        this.code = code;
    }

    public static TargetScope fromValue(int value){
        for (TargetScope c: values()) {
            if(c.value == value){
                return c;
            }
        }
        // Any index other than 0 or 1, such as -1 or 2, gives ONLY_TARGET.
        return TargetScope.ONLY_TARGET;
    }
}
