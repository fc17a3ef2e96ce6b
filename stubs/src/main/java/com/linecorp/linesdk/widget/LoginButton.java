// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves: only the members the app calls.
package com.linecorp.linesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;

/** The "log in with LINE" button: a click starts the login for result (request code 1) in its activity. */
public class LoginButton extends AppCompatTextView {
    public static final int REQUEST_CODE_LOGIN = 1;

    private String channelId;
    private LineAuthenticationParams params = new LineAuthenticationParams.Builder().build();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            ((Activity) c).startActivityForResult(
                    LineLoginApi.getLoginIntent(c, channelId, params), REQUEST_CODE_LOGIN);
        });
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void enableLineAppAuthentication(boolean enable) {
        // no LINE app here to hand the login over to: the stand-in always signs in itself
    }

    public void setAuthenticationParams(LineAuthenticationParams params) {
        this.params = params;
    }
}
