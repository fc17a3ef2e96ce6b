/*
 * Sets up process-wide state when the application starts and routes push SDK events to screens.
 * onCreate stores the singleton, initialises preferences, registers the foreground tracker for
 * activity lifecycle callbacks, makes this object the push manager's listener and queues a
 * one-time worker. A push received while the app is running may be saved to preferences and always
 * opens the push dialog screen. A tapped notification restarts the task at the splash screen with
 * the push attached. The static and instance fields are shared state that other screens read and
 * write.
 */
package jp.co.minovan.kakushin.anpi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.HashSet;
import java.util.Set;

import app.dialog.BaseDialogFragment;
import app.lifecycle.ForegroundTracker;
import app.login.PreferenceStore;
import app.model.PushNoticeHandler;
import app.push.PushListener;
import app.push.PushManager;

import jp.co.minovan.kakushin.anpi.activities.PushDialogActivity;
import jp.co.minovan.kakushin.anpi.activities.SplashActivity;
import jp.co.minovan.kakushin.anpi.pushes.LanmeFenStartWorker;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

/**
 * アプリケーションクラス。
 * 起動時に設定・フォアグラウンド監視・プッシュSDKを初期化する。
 */
public class AppController extends Application implements Configuration.Provider, PushListener {

    /** 画面の前面/背面の状態 (ForegroundTracker だけが書き込む) */
    public enum AppState {
        FOREGROUND,
        BACKGROUND,
        RETURNED_TO_FOREGROUND
    }

    /**
     * Assigned only in onCreate; getInstance returns null until that has run.
     */
    public static AppController instance;

    // A process started by a push has no activity yet, so it starts in the background.
    public static AppState appState = AppState.BACKGROUND;

    /** 最後に再開した画面 */
    public static Activity currentActivity;

    /** 表示できなかったダイアログ。次の RequestActivity.onResume で表示する */
    public BaseDialogFragment pendingDialog;

    /** このプロセスで処理済みのプッシュの mid */
    public final Set<String> handledMids = new HashSet<>();

    /** 報告画面の表示中フラグ (画面終了時に false) */
    public boolean reportScreenActive;

    /** 強制通知音の再生前の音量 */
    public int savedVolume;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Preferences are initialised before the push manager gets its listener, because
        // onPushReceived writes through PreferenceStore.instance.
        PreferenceStore.init(this);
        registerActivityLifecycleCallbacks(ForegroundTracker.getInstance());

        // LanmeFen reads its settings file here; the listener receives the parsed pushes.
        PushManager.init(this);
        PushManager.getInstance().setListener(this);

        // A cold start never passes RETURNED_TO_FOREGROUND in ToolbarActivity, so the push SDK
        // start is queued here once.
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(LanmeFenStartWorker.class).build());
    }

    /**
     * Supplies WorkManager with a default-built configuration through Configuration.Provider, used
     * when the WorkManager.getInstance call in onCreate initialises it.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * アプリ表示中にプッシュを受信した。
     * 受け取れるアカウントがある場合は保存し、ダイアログ画面を表示する。
     */
    @Override
    public void onPushReceived(PushResponse push) {
        // hasMatchingAccount returns true when no stored account can take the push.
        if (!PushNoticeHandler.hasMatchingAccount(push)) {
            // The push is stored only in the branch where hasMatchingAccount returns false, with
            // beginEdit called before the save; the dialog below opens in both cases.
            PreferenceStore.instance.beginEdit();
            PreferenceStore.instance.savePushResponse(push);
        }
        Intent intent = PushDialogActivity.createIntent(this, push);
        // NEW_TASK is needed because the activity is started from the application context, which
        // has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 通知がタップされた。スプラッシュからプッシュの画面へ進む。
     */
    @Override
    public void onPushOpened(PushResponse push) {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK drops every existing screen, so the flow always restarts from
        // the splash screen, which receives the push as a serializable extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("a", push);
        startActivity(intent);
    }
}
