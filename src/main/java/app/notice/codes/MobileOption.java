/*
 * Represents a mobile management choice as an index, a label resource and a code read from
 * FlagNames.flagNames at that same index.
 */
package app.notice.codes;

import app.net.FlagNames;
import jp.co.minovan.kakushin.anpi.R;

/**
 * MobileOption
 * 携帯管理オプション
 *
 *
 */
public enum MobileOption {
    UNSELECTED(0, R.string.URI_003_010, FlagNames.flagNames[0]),
    KETAI_NASI_FLG(1, R.string.URI_005_015, FlagNames.flagNames[1]),
    KETAI_MISIYO_FLG(2, R.string.URI_005_016, FlagNames.flagNames[2])
    ;

    public int value;
    public int  textRes;
    public String code;

    public static int indexOfCode (String code){
        for(int i = 0; i < values().length ; i++){
            // Each value equals its position, so fromValue(i) walks the constants in order; an
            // unmatched code returns 0, the same as UNSELECTED.
            if(fromValue(i).code.equals(code)){
                return i;
            }
        }
        return 0;
    }

    MobileOption (int value, int textRes, String code){
        this.value = value;
        this.textRes = textRes;
        this.code = code;
    }

    public static MobileOption fromValue(int value){
        for (MobileOption o : values()) {
            if(o.value == value){
                return o;
            }
        }
        return MobileOption.UNSELECTED;
    }

    public static MobileOption fromFlags(String notRegistered, String unrequired){
        // notRegistered wins: if both flags are "1" the result is KETAI_NASI_FLG, and if neither
        // is, UNSELECTED.
        if("1".equals(notRegistered)){
            return KETAI_NASI_FLG;
        }else if("1".equals(unrequired)){
            return KETAI_MISIYO_FLG;
        }else{
            return UNSELECTED;
        }
    }
}
