/*
 * A WorkManager job that brings up the push SDK. It installs a callback on the shared PushManager
 * and initializes LanmeFen. In debug mode it also checks the device and its configuration,
 * throwing LanmeFenException at the first problem. Once the SDK reports itself initialized, it is
 * marked ready and the current Firebase token is registered. A LanmeFenException quietly ends the
 * SDK part, yet on Android 8.0 and later the notification channels are still created. The only
 * result returned is success.
 */
package jp.co.minovan.kakushin.anpi.pushes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.iid.FirebaseInstanceId;

import app.util.AppUtils;

import app.model.EndpointRegistrationFlow;
import app.model.SessionManager;
import app.push.PushManager;
import app.push.PushMarker;
import app.push.PushUtils;

import java.util.ArrayList;
import java.util.Arrays;

import lanmefen.LanmeFen;
import lanmefen.LanmeFenException;

/**
 *  Lanmefen の機能を有効にする.
 *
 */
public class LanmeFenStartWorker extends Worker {
    /**
     * Marker installed on PushManager; the token failure path below reads it back through
     * LanmeFen.listener.
     */
    private class PushStartCallback implements PushMarker {
        /** コンストラクタ. */
        public PushStartCallback() {
        }

        /**
         * プッシュ登録を同期開始して良いか評価の上、実行.
         *
         * 1. ログイン済みであること
         * 2. プッシュ外部ユーザIDの保持があること
         */
        @Override
        public void startPushSync() {
            // Both conditions must hold, a logged-in session and a non-empty stored push user;
            // with either missing the call does nothing.
            if (SessionManager.instance.isLoggedIn() && !TextUtils.isEmpty(PushUtils.getStoredUser())) {
                // exPushUserが存在する場合はプッシュ外部ユーザー紐付け同期のフローを実行
                new EndpointRegistrationFlow().start();
            }
        }
    }

    /** コンストラクタ 引数は必ず WorkerParameters.
     *
     * @param context   引数は必ず Context
     * @param params    引数は必ず WorkerParameters
     */
    public LanmeFenStartWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * バックグラウンドで行う処理.
     *
     * @return 処理結果
     */
    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        PushManager pushManager = PushManager.instance;

        final Context appContext = this.getApplicationContext();
        // Set before the SDK starts, so the failure path below can find a marker when it casts
        // LanmeFen.listener to PushManager.
        pushManager.marker = new PushStartCallback();
        String exPushUser = PushUtils.getStoredUser();

        // SDKの初期化処理
        LanmeFen.getInstance(appContext);
        try {
            // These checks run only in debug mode; any failing check throws, which skips the rest
            // of the try block, including token registration.
            if (LanmeFen.isDebugMode()) {
                PackageManager packageManager = LanmeFen.appContext.getPackageManager();
                try {
                    packageManager.getPackageInfo("com.google.android.gsf", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new LanmeFenException("この端末は最新のGooglePlayStoreをインストールされていません");
                }
                ArrayList<String> permissions = new ArrayList<>();
                permissions.addAll(Arrays.asList("android.permission.ACCESS_WIFI_STATE",
                        "android.permission.ACCESS_NETWORK_STATE"));
                // Both network-state permissions must be granted to the app's package; the first
                // one missing aborts with its name in the message.
                for (String permission : permissions) {
                    if (LanmeFen.appContext.getPackageManager().checkPermission(permission, LanmeFen.appContext.getPackageName())
                            != PackageManager.PERMISSION_GRANTED) {
                        throw new LanmeFenException("Permission Denied  : " + permission);
                    }
                }
                LanmeFen.checkReceivers(LanmeFen.appContext);
                Context sdkContext = LanmeFen.appContext;
                // apiKey and sender_id are read from the package-named SharedPreferences; only a
                // missing key (null) aborts, while an empty string passes.
                if (sdkContext.getSharedPreferences(sdkContext.getPackageName(), Context.MODE_MULTI_PROCESS).getString("apiKey", null) == null) {
                    throw new LanmeFenException("AppKeyがセットされていません");
                }
                if (sdkContext.getSharedPreferences(sdkContext.getPackageName(), Context.MODE_MULTI_PROCESS).getString("sender_id", null) == null) {
                    throw new LanmeFenException("sender_id(Google ApiProject Number)がセットされていません");
                }
            }
            // Runs in every mode; a target SDK version read as 0 aborts before the ready flag is
            // set.
            if (AppUtils.getTargetSdkVersion(LanmeFen.appContext) == 0) {
                throw new LanmeFenException("targetSdkVersionがセットされていない、または正常なtargetSdkVersionの値がセットされていません");
            }
            if (LanmeFen.isInitialized()) {
                LanmeFen.ready = true;

                /* プッシュトークン取得 */
                try {
                    // A null token registers nothing; any exception while fetching or registering
                    // goes to the catch, which calls the marker's startPushSync if one is set.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    if (token != null) {
                        LanmeFen.register(token);
                    }
                } catch (Exception e) {
                    // エンドポイント登録開始
                    PushMarker marker = ((PushManager) LanmeFen.listener).marker;
                    if (marker != null) {
                        marker.startPushSync();
                    }
                }
            }
        } catch (LanmeFenException e) {
        }

        // Channels exist only on API 26 and later; this creates channel_01 here plus the
        // high-importance channel from MyFirebaseMessagingService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("channel_01", "サンプル安否報告アプリ プッシュ通知", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
            MyFirebaseMessagingService.createNotificationChannel(appContext);
        }

        // 成功の返却
        return ListenableWorker.Result.success();
    }
}
