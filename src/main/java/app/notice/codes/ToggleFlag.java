/*
 * Pairs two flag constants with codes "1" and "0", without lookup.
 */
package app.notice.codes;

/**
 * ToggleFlag
 * フラグ
 *
 *
 */
public enum ToggleFlag {
    TRUE("1"),
    FALSE("0");

    public final String code;

    ToggleFlag(String code){
        this.code = code;
    }
}
