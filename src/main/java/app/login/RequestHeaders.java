/*
 * Holds the default locale, read at construction, and a JSON content type with UTF-8 charset.
 */
package app.login;

import java.util.Locale;

public class RequestHeaders {
    public final String locale;

    public static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    public RequestHeaders() {
        locale = Locale.getDefault().toString();
    }
}
