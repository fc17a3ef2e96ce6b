// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

/** Builds the login intent and reads its result. */
public class LineLoginApi {
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_PARAMS = "authentication_params";
    public static final String EXTRA_RESULT = "authentication_result";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_PARAMS, params);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return LineLoginResult.internalError("Callback intent is null");
        }
        LineLoginResult result = (LineLoginResult) intent.getSerializableExtra(EXTRA_RESULT);
        return result != null ? result : LineLoginResult.internalError("No login result");
    }
}
