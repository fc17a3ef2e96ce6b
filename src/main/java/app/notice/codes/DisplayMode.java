/*
 * Maps the display and non-display modes to the string codes "1" and "0".
 */
package app.notice.codes;

/**
 * DisplayMode
 * 表示モード
 *
 *
 */
public enum DisplayMode {
    /**
     * 表示
     */
    DISPLAY("1"),
    /**
     * 非表示
     */
    NON_DISPLAY("0");

    public final String code;

    DisplayMode (String code){
        this.code = code;
    }

    public static DisplayMode fromCode (String code){
        for (DisplayMode s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Unknown or null codes fall back to NON_DISPLAY.
        return NON_DISPLAY;
    }
}
