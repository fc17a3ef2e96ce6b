/*
 * Holds sub-screen constants whose code equals the constant's name, with lookups in both
 * directions.
 */
package app.notice.codes;

/**
 * サブ画面コード　SubScreenCode
 *
 *
 */
public enum SubScreenCode {
    S20("S20"),
    S34("S34"),
    S32("S32"),
    S41("S41"),
    S53("S53"),
    S65("S65"),
    /**
     * 電子マニュアル
     */
    S23("S23"),
    S35("S35"),
    S67("S67"),
    S73("S73"),
    S76("S76");

    public final String code;

    SubScreenCode(String code){
        this.code = code;
    }

    public static SubScreenCode fromCode(String screenCode){
        for (SubScreenCode s : values()) {
            if(s.code.equals(screenCode)){
                return s;
            }
        }
        // An unknown or null code returns null, so callers must check before use.
        return null;
    }

    public static String getCode (SubScreenCode screenCode){
        for(SubScreenCode s : values()){
            if(s.equals(screenCode)){
                return s.code;
            }
        }
        // Only a null argument reaches here and yields the empty string.
        return "";
    }

}
