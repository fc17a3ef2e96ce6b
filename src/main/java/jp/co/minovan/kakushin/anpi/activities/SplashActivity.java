/*
 * Shows the launch screen, stores any push data handed in by the launching intent, and after a
 * short delay decides where the app goes next. The delayed step may stop a repeating push. It then
 * either finishes, when the app is in the background, or runs the update check. Results from the
 * update dialog come back through onAction, onComplete and onUpdateConfirmed, and each clears
 * requestPending. fetchVersionInfo does nothing while that flag is set, and returnFromStore makes
 * onResume run the check again after a trip to the store.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.os.Bundle;
import android.os.Handler;

import app.util.AppUtils;

import app.callbacks.SplashStopPushCallback;
import app.dialog.UpdateCheckDialogFragment;
import app.login.PreferenceStore;
import app.model.SessionManager;
import app.net.ApiCallback;
import app.net.AnpiApi;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

import lanmefen.LanmeFen;
import lanmefen.LanmeFenException;

/**
 * Splash画面アクティビティ
 */
public class SplashActivity extends RequestActivity {

    /** アプリ配布ページから復帰 */
    public boolean returnFromStore;

    /**
     * 繰り返しプッシュ停止APIのコールバック生成
     */
    public static ApiCallback createStopPushCallback(SplashActivity activity) {
        return new SplashStopPushCallback(activity, "ad");
    }

    /**
     * アプリ更新有無確認APIの呼出
     */
    public final void fetchVersionInfo() {
        // The check starts only while requestPending is false; nothing in this method sets the
        // flag.
        if (!requestPending) {
            // パッケージ情報取得
            String versionName = AppUtils.getAppVersionName(getApplicationContext());

            // フルスクリーンインジケータ表示処理
            AppUtils.showProgressDialog(this, true);

            AnpiApi.checkApplicationUpdate(versionName, AppUtils.bindActivity(this), this);
        }
    }

    /**
     * 次の画面に遷移
     * ログインOKの場合：TopActivity
     * ログインNGの場合：LoginActivity
     */
    public final void navigateNext() {

        startActivity(SessionManager.instance.isLoggedIn() ? TopActivity.createTopIntent(getApplicationContext()) : LoginActivity.createIntent(getApplicationContext(), null));

        // Finishing removes the splash from the task's back stack, and this class's finish
        // override also drops the exit animation.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PushResponse pushResponse = (PushResponse) getIntent().getSerializableExtra("a");

        // Push data is saved only when the intent carries it.
        if (pushResponse != null) {
            PreferenceStore preferences = PreferenceStore.instance;
            preferences.beginEdit();
            preferences.savePushResponse(pushResponse);
        }

        // From Android 12 the SDK's notification opens this screen itself, so the open is acknowledged here.
        if ("LanmeFenSDK".equals(getIntent().getStringExtra("from"))) {
            // A failed acknowledgement is ignored, so the splash continues as usual.
            try {
                LanmeFen.acknowledgeMessage(getIntent().getStringExtra("mid"));
            } catch (LanmeFenException e) {
            }
        }

        // The Handler is created on the thread running onCreate, the main thread, so the delayed
        // task runs on the UI thread.
        Handler handler = new Handler();
        // Runs 1500 ms after creation. If the splash has already finished or been recreated, or the
        // app went to the background in the meantime, no version check is made.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // スプラッシュの状態を確認する。
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // 繰り返しプッシュの状態を確認する。
                if (AppUtils.canStopRepeatPush()) {
                    // 繰り返し実行ストップ
                    AppUtils.showProgressDialog(SplashActivity.this, true);
                    // The stop request runs alongside the next step; the code below does not wait
                    // for its callback.
                    AnpiApi.stopRepeatPush(new StopRepeatPushRequest(), createStopPushCallback(SplashActivity.this), SplashActivity.this);
                }

                // バックグランドにいるかチェックする。
                if (AppController.AppState.BACKGROUND == AppController.appState) {
                    // バックグランドの場合は画面を終了する。
                    finish();
                } else {
                    // アプリ更新有無確認
                    retryVersionCheck(SplashActivity.this);
                }
            }
        }, 1500);

    }

    /**
     * アプリ更新有無確認APIリトライ
     */
    public static void retryVersionCheck(SplashActivity activity) {
        activity.fetchVersionInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // returnFromStore is set in onAction when the user chose the store. Clearing it first
        // makes the check run once per return.
        if (returnFromStore) {
            returnFromStore = false;
            fetchVersionInfo();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when the splash closes.
        overridePendingTransition(0, 0);
    }

    /**
     * 更新確認ダイアログの選択結果
     */
    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        requestPending = false;
        // Choosing the store keeps the splash open so the check can repeat on return; any other
        // action moves on to the next screen.
        if (action == UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            // ストア遷移
            returnFromStore = true;
        } else {
            // 次画面遷移
            navigateNext();
        }
    }

    @Override
    public void onComplete() {
        requestPending = false;
        // 次画面遷移
        navigateNext();
    }

    @Override
    public void onUpdateConfirmed() {
        requestPending = false;
        navigateNext();
    }
}
