/*
 * Pairs the earthquake-intensity and special-warning types with an index, a label string resource
 * and a code.
 */
package app.notice.codes;

import jp.co.minovan.kakushin.anpi.R;

/**
 * WarningType
 *
 *
 */
public enum WarningType {
    EARTHQUAKE_INTENSITY(0,R.string.UAR_004_001,"0"),
    SPECIAL_WARNING (1,R.string.UAR_004_002,"1");

    public int value;
    public int  textRes;
    public String code;

    WarningType (int value, int textRes , String code){
        this.value = value;
        this.textRes = textRes;
        this.code = code;
    }

    // 地震か特別警報か
    public static WarningType fromValue(int value){
        for (WarningType c: values()) {
            if(c.value == value){
                return c;
            }
        }
        // Indexes other than 0 and 1 fall back to EARTHQUAKE_INTENSITY.
        return WarningType.EARTHQUAKE_INTENSITY;
    }
}
