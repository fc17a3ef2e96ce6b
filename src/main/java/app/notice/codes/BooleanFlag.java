/*
 * Pairs two flag constants with the string codes "1" and "0".
 */
package app.notice.codes;

/**
 * BooleanFlag
 * フラグ
 *
 *
 */
public enum BooleanFlag {
    TRUE("1"),
    FALSE("0");

    public final String code;

    BooleanFlag(String code){
        this.code = code;
    }

    public static BooleanFlag fromCode(String code){
        for (BooleanFlag s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Any unmatched code, null included, yields FALSE rather than an error.
        return FALSE;
    }
}
