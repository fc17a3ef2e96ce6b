package app.push;

import android.content.Context;
import android.content.Intent;

import app.login.PreferenceStore;
import app.model.PushNoticeHandler;

import jp.co.minovan.kakushin.anpi.activities.PushDialogActivity;
import jp.co.minovan.kakushin.anpi.activities.SplashActivity;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

/**
 * The app's PushListener: a push received while the app is in front shows PushDialogActivity, and an
 * opened notification starts the app from the splash, which hands the push to Top.
 */
public class AppPushListener implements PushListener {
    public final Context context;

    public AppPushListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPushReceived(PushResponse push) {
        // 受け取れるアカウントがない(未ログイン、または該当する顧客のアカウントがない)場合は表示しない
        if (PushNoticeHandler.hasMatchingAccount(push)) {
            return;
        }
        PreferenceStore store = PreferenceStore.instance;
        store.beginEdit();
        store.savePushResponse(push);

        Intent intent = PushDialogActivity.createIntent(context, push);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPushOpened(PushResponse push) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("a", push);
        context.startActivity(intent);
    }
}
