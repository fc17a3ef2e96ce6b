/*
 * Maps the non-separated and separated states to codes "0" and "1".
 */
package app.notice.codes;

/**
 * SeparationFlag
 * 分離フラグ
 *
 *
 */
public enum SeparationFlag {
    /**
     * 非分離
     */
    NON_SEPARATE("0"),
    /**
     * 分離
     */
    SEPARATE("1");

    public final String code;

    SeparationFlag(String code){
        this.code = code;
    }

    public static SeparationFlag fromCode (String code){
        for (SeparationFlag s: values()) {
            if(s.code.equals(code)){
                return s;
            }
        }
        // Null or any code other than "0" and "1" gives NON_SEPARATE.
        return NON_SEPARATE;
    }
}
