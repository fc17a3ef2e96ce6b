/*
 * Pairs a display label with a result code and uses I001 to mark the absence of an error.
 */
package app.ui.model;

import app.net.ResultCode;

public class ErrorInfo {

    public static final ResultCode EMPTY = ResultCode.I001;

    public final String label;
    public final ResultCode code;


    public ErrorInfo(String label, ResultCode code) {
        this.label = label;
        this.code = code;
    }

    public static ErrorInfo empty() {
        return new ErrorInfo("", EMPTY);
    }

    /**
     * Any instance built with I001 counts as empty whatever its label, not only the ones returned
     * by empty().
     */
    public boolean isEmpty() {
        return code == EMPTY;
    }
}
