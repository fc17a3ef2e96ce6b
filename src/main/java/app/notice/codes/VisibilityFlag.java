/*
 * Maps display and non-display flags to codes "1" and "0".
 */
package app.notice.codes;

/**
 * VisibilityFlag
 * 表示フラグ
 *
 *
 */
public enum VisibilityFlag {
    DISPLAY("1"),
    NON_DISPLAY("0");

    public final String code;

    VisibilityFlag(String code){
        this.code = code;
    }

    public static VisibilityFlag fromCode(String code){
        for (VisibilityFlag s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Null or any code other than "1" and "0" gives NON_DISPLAY.
        return NON_DISPLAY;
    }
}
