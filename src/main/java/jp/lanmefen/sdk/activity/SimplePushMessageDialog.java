/*
 * Shows a push message as centred text. When notification defaults are configured, it also posts a
 * notification built only with those defaults. The text comes from the "message" extra in
 * onResume, and the activity finishes itself as soon as it pauses.
 */
package jp.lanmefen.sdk.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;

import java.util.Calendar;

public class SimplePushMessageDialog extends Activity {
	public LinearLayout layout;
	public TextView messageView;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		// 10 dp converted to pixels; at density 2.0 this gives 20 px on each side.
		int padding = (int) (getResources().getDisplayMetrics().density * 10.0F);
		layout.setPadding(padding,padding,padding,padding);
		
		messageView = new TextView(this);
		layout.addView(messageView);
		
		setContentView(layout);
		
		if(AppUtils.getNotificationDefaults() == 0) {
			// 通知のデフォルト設定がない場合は通知しない
		} else {
			Context context = getApplicationContext();
			// The notification id comes from the current time: a 13-digit millisecond string
			// without its first four digits leaves nine digits, which fits in an int.
			int id = Integer.parseInt(String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(4));
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
			// The value from getNotificationDefaults() is passed straight to setDefaults, and the notification is
			// built with a null channel id.
			builder.setDefaults(AppUtils.getNotificationDefaults());
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(id, builder.build());
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Replacing the stored intent lets the next onResume show the new message rather than the
		// first one.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		// Finishing here closes the dialog whenever it leaves the foreground, so it never stays
		// behind another screen.
		finish();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
        if(intent != null) {
			// A missing extra leaves the text that is already shown in place.
			if(intent.getStringExtra("message") != null ) {
				messageView.setText(intent.getStringExtra("message"));
			}
        }
	}
}
