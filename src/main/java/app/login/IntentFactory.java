/*
 * Builds an ACTION_VIEW intent for a URL string parsed with Uri.parse.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {
    public static Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
