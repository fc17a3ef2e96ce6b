// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk;

import java.io.Serializable;

/** The signed-in LINE user. */
public class LineProfile implements Serializable {
    /**
     * Serializable here, while the SDK's LineProfile is Parcelable.
     */
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
