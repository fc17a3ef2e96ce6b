/*
 * Fills the company and user name labels from the session loaded when showUserInfo runs, and hides
 * any label whose value is null or empty.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.SessionInfo;
import app.model.SessionManager;

import jp.co.minovan.kakushin.anpi.R;

public class UserInformationLayout extends LinearLayout {

	public UserInformationLayout(Context context) {
		super(context);
	}

	public UserInformationLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserInformationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The two TextViews must already be inflated; a missing id gives a null view and the next call
	 * on it throws.
	 */
	public void showUserInfo() {
		SessionInfo session = SessionManager.instance.loadSession();
		
        TextView companyNameView = (TextView) findViewById(R.id.text_company_name);
        // Once hidden, the view is not made visible again here, so a later call with a non-empty
        // name sets its text but leaves it GONE.
        if (TextUtils.isEmpty(session.companyName)) {
            companyNameView.setVisibility(View.GONE);
        } else {
            companyNameView.setText(session.companyName);
        }
        TextView userNameView = (TextView) findViewById(R.id.text_user_name);
        if (TextUtils.isEmpty(session.userName)) {
            userNameView.setVisibility(View.GONE);
        } else {
            userNameView.setText(session.userName);
        }
    }
}
