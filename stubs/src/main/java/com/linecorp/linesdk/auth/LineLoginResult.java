// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

import java.io.Serializable;

/** What a login hands back to the caller's onActivityResult. */
public class LineLoginResult implements Serializable {
    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;
    private final String errorMessage;

    public LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile, String errorMessage) {
        this.responseCode = responseCode;
        this.lineProfile = lineProfile;
        this.errorMessage = errorMessage;
    }

    public static LineLoginResult internalError(String errorMessage) {
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, errorMessage);
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
