/*
 * Error response carrying an inherited Result and tag, where isNetworkError records which
 * constructor built it.
 */
package jp.co.minovan.kakushin.anpi.networks.responses;

import app.net.ResultCode;

import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

public class ApiErrorResponse extends ApiResponseObject {
    public final boolean isNetworkError;

    /**
     * Building from a bare ResultCode wraps it in a new Result and sets isNetworkError to true.
     */
    public ApiErrorResponse(ResultCode resultCode, String tag) {
        result = new Result(resultCode);
        this.tag = tag;
        this.isNetworkError = true;
    }

    /**
     * Building from a complete Result sets isNetworkError to false.
     */
    public ApiErrorResponse(Result result, String tag) {
        this.result = result;
        this.tag = tag;
        this.isNetworkError = false;
    }
}
