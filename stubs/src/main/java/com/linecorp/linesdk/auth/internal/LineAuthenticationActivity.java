// Stand-in for the LINE login SDK (com.linecorp.linesdk), which no registry here serves. The SDK signs the user in
// at LINE; this stand-in asks for the LINE user id instead and hands it back as the login result.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineAuthenticationActivity extends Activity {
    public EditText userIdInput;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        userIdInput = new EditText(this);
        userIdInput.setHint("LINE user ID");
        loginButton = new Button(this);
        loginButton.setText("Log in");
        loginButton.setOnClickListener(view -> {
            String userId = userIdInput.getText().toString().trim();
            if (!TextUtils.isEmpty(userId)) {
                // A success here carries only the profile with the typed id, while the SDK's also
                // carries the LINE access token.
                finishWith(new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId), null));
            }
        });
        layout.addView(userIdInput);
        layout.addView(loginButton);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(new LineLoginResult(LineApiResponseCode.CANCEL, null, null));
    }

    private void finishWith(LineLoginResult result) {
        setResult(result.getResponseCode() == LineApiResponseCode.SUCCESS ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra(LineLoginApi.EXTRA_RESULT, result));
        finish();
    }
}
