/*
 * Maps non-display and display states to codes "0" and "1".
 */
package app.notice.codes;

/**
 * DisplayState
 * 表示状態
 */
public enum DisplayState {
    /**
     * 非表示
     */
    NON_DISPLAY("0"),
    /**
     * 表示
     */
    DISPLAY("1");

    public final String code;

    DisplayState (String code){
        this.code = code;
    }

    public static DisplayState fromCode (String code){
        for (DisplayState s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Any code other than "0" or "1", null included, gives NON_DISPLAY.
        return NON_DISPLAY;
    }
}
