/*
 * Maps server result code strings to enum constants, each paired with a string resource for its
 * message. fromCode scans all constants in declaration order and returns E001 for any code it
 * cannot match. The isCode helpers build on fromCode to classify a Result, and each returns false
 * when the Result is null.
 */
package app.net;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public enum ResultCode {

    /**
     * All informational codes point at the same empty message resource.
     */
    I001("I001", R.string.empty),
    I002("I002", R.string.empty),
    I003("I003", R.string.empty),
    I004("I004", R.string.empty),
    I005("I005", R.string.empty),
    I006("I006", R.string.empty),
    I007("I007", R.string.empty),
    I008("I008", R.string.empty),
    I009("I009", R.string.empty),
    I010("I010", R.string.empty),
    I011("I011", R.string.empty),
    I012("I012", R.string.empty),
    I013("I013", R.string.empty),
    E001("E001", R.string.APP002_E001),
    E002("E002", R.string.APP002_E002),
    E003("E003", R.string.APP002_E003),
    E004("E004", R.string.APP002_E004),
    E005("E005", R.string.APP002_E005),
    E006("E006", R.string.APP002_E006),
    E007("E007", R.string.APP002_E007),
    E008("E008", R.string.APP002_E008),
    E009("E009", R.string.APP002_E009),
    E010("E010", R.string.APP002_E010),
    E015("E015", R.string.APP002_E015),
    E024("E024", R.string.APP002_E024),

    E025("E025", R.string.ACM_000_005),
    ;

    public final String code;
    public final int messageId;

    ResultCode(String code, int messageId) {
        this.code = code;
        this.messageId = messageId;
    }

    // Unknown codes fall back to E001
    public static ResultCode fromCode(String code) {

        // A null code matches nothing, because equals is called on the constant's code, so a null
        // code also yields E001.
        for (ResultCode resultCode : ResultCode.values()) {
            if (resultCode.code.equals(code)) return resultCode;
        }
        return ResultCode.E001;
    }

    public static boolean isCodeI001OrI006(Result result) {
        // Unknown codes become E001, so they never satisfy any of these I-code checks.
        return (result != null) && (fromCode(result.code) == I001 || fromCode(result.code) == I006);
    }

    public static boolean isCodeI006(Result result) {
        return (result != null) && (fromCode(result.code) == I006);
    }

    public static boolean isCodeI002(Result result) {
        return (result != null) && (fromCode(result.code) == I002);
    }

    public static boolean isCodeI007(Result result) {
        return (result != null) && (fromCode(result.code) == I007);
    }

    public static boolean isCodeInGroupD(Result result) {
        // Group D covers I003, I004, I008 through I011, and I013, while I012 has its own check.
        return (result != null) && (fromCode(result.code) == I003 || fromCode(result.code) == I004 ||
                fromCode(result.code) == I008 || fromCode(result.code) == I009 ||
                fromCode(result.code) == I010 || fromCode(result.code) == I011 || fromCode(result.code) == I013);
    }

    public static boolean isCodeI012(Result result) {
        return (result != null) && (fromCode(result.code) == I012);
    }

}
