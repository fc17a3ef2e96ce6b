// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk;

import java.io.Serializable;

/** A permission the login asks for. */
public class Scope implements Serializable {
    public static final Scope PROFILE = new Scope("profile");

    public final String code;

    public Scope(String code) {
        this.code = code;
    }
}
