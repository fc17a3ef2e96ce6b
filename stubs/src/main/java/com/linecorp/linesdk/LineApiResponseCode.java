// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk;

/** The outcome of a login, in the SDK's declaration order. */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
