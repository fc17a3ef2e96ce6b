/*
 * Pairs display and non-display options with codes "1" and "0" and looks them up from a code.
 */
package app.notice.codes;

/**
 * DisplayOption　表示オプション
 *
 *
 */
public enum DisplayOption {
    /**
     * 表示
     */
    DISPLAY("1"),
    /**
     * 非表示
     */
    NON_DISPLAY("0");

    public final String code;

    DisplayOption (String code){
        this.code = code;
    }

    public static DisplayOption fromCode (String code){
        for (DisplayOption s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Null or unmatched codes resolve to NON_DISPLAY.
        return NON_DISPLAY;
    }
}
