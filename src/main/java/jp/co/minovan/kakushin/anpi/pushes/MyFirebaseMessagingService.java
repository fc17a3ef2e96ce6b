/*
 * Receives push messages and routes them by channel_id: critical-alert messages are handled here,
 * and every other message goes to the SDK base handler. For a critical message it reads sound
 * options from the nested user JSON and may raise a muted music stream to play a clip. On pre-8.0
 * devices with the app in the foreground it then calls the stop-repeat-push API; in every other
 * case it posts its own notification that opens SplashActivity. The mediaPlayer field and
 * AppController's savedVolume are shared between overlapping messages so the volume can be
 * restored after playback.
 */
package jp.co.minovan.kakushin.anpi.pushes;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import app.util.AppUtils;

import app.model.EndpointRegistrationFlow;
import app.model.SessionManager;
import app.login.PreferenceStore;
import app.net.AnpiApi;
import app.notice.codes.SoundOption;
import app.push.PushUtils;
import app.push.StopRepeatPushCallback;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.SplashActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;
import jp.lanmefen.sdk.service.HandleIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プッシュ通知でアプリが呼び出されるときのコールバック.
 */
public class MyFirebaseMessagingService extends HandleIntentService {
    /**
     * Incoming messages are matched against this id and custom notifications are posted on it;
     * createNotificationChannel registers the same id as a literal, so both must change together.
     */
    private static final String CHANNEL_ID = "channel_critical_alert";

    /** 通知音の再生用プレイヤー. */
    public MediaPlayer mediaPlayer;

    /** 繰り返しプッシュ停止APIのリトライ回数. */
    public int retryCount;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data map becomes a JSONObject; its user entry is itself a JSON string, and a
        // malformed one ends in the JSONException catch with nothing shown.
        JSONObject json = new JSONObject(remoteMessage.getData());
        if (CHANNEL_ID.equals(json.optString("channel_id"))) {
            try {
                JSONObject user = new JSONObject(json.optString("user"));
                // Missing keys fall back to sound code 00 and silent-mode flag 0; only a flag of
                // exactly 1 turns on the forced sound below.
                SoundOption.SoundItem item = SoundOption.fromCode(user.optString("push_sound_inf", "00"));
                int silentMode = user.optInt("silent_mode_notice_flg", 0);

                NotificationManager notificationManager =
                        (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int defaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // プッシュ通知でシステム音量を変更する場合システムが使用しているvolumeを保存
                // While an earlier clip still plays, the level it raised is not the one to restore.
                if (mediaPlayer == null) {
                    AppController.getInstance().savedVolume = defaultVolume;
                }

                // The music stream read above is the one raised here and restored after playback.
                if (silentMode == 1) {
                    // サイレントモードでも通知音を鳴らす
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 音量を変更できる権限があり、音量が0の場合は上書きする
                        if (notificationManager.isNotificationPolicyAccessGranted() && defaultVolume == 0) {
                            // A tenth of the maximum by integer division, e.g. max 15 gives 1 and
                            // max 5 gives 0; on API 23 and later this runs only with
                            // notification-policy access.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10), // 最大音量の10%
                                    0);
                        }
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();

                        // A soundRes of 0 is treated as no clip of its own, so the default
                        // notification sound URI is played instead.
                        if (item.soundRes != 0) {
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), item.soundRes, audioAttributes, 1);
                        } else {
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null, audioAttributes, 1);
                        }
                    } else {
                        if (defaultVolume == 0) {
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10), // 最大音量の10%
                                    0);
                        }

                        if (item.soundRes != 0) {
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), item.soundRes);
                        } else {
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }
                    }

                    // MediaPlayer.create returns null when the source cannot be prepared, and then
                    // nothing plays and no timer is scheduled.
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(false);
                        mediaPlayer.start();
                        // Each timer releases its own clip, even when a later push has replaced
                        // the field.
                        final MediaPlayer player = mediaPlayer;

                        // 再生終了後にプレイヤーを解放し、音量を元に戻す
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                player.release();
                                // The field is cleared only if no newer push has put its own
                                // player there, so the next message again saves the current
                                // volume.
                                if (mediaPlayer == player) {
                                    mediaPlayer = null;
                                }

                                // Runs on the Timer's thread after the clip's duration in
                                // milliseconds and restores the level saved when no clip was
                                // playing.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.getInstance().savedVolume, 0);
                            }
                        }, mediaPlayer.getDuration());
                    }
                }

                AppController.AppState state = ((AppController)this.getApplication()).appState;

                // Only pre-8.0 devices with the app foreground or just returned there call the
                // API; every other case, including any state on 8.0 and later, builds a
                // notification.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                        && (state == AppController.AppState.FOREGROUND
                        || state == AppController.AppState.RETURNED_TO_FOREGROUND)) {
                    // アプリが起動している場合
                    // エンドポイントを確認してプッシュ通知が送られたか確認する。
                    AnpiApi.stopRepeatPush(new StopRepeatPushRequest(), new StopRepeatPushCallback(this, "ad", remoteMessage), null);
                } else {
                    // The whole message JSON is reparsed into a PushResponse and attached to the
                    // launch Intent, so SplashActivity receives the push contents.
                    PushResponse response = PushUtils.toPushResponse(PushUtils.parseLanmeFenMessage(json.toString()));

                    // アプリ非起動時にトップ画面を表示するようにするため、アプリを起動させる。
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    // NEW_TASK with CLEAR_TASK discards any existing task, so a tap starts a fresh
                    // task rooted at SplashActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("a", response);

                    //pending intent生成
                    PreferenceStore store = PreferenceStore.instance;
                    store.beginEdit();
                    store.prefs.edit();
                    // A counter in preferences gives each notification its own id and
                    // PendingIntent request code, so FLAG_UPDATE_CURRENT never overwrites an
                    // earlier notification's extras.
                    int notificationId = store.prefs.getInt("w", 0);
                    // Wraps instead of overflowing: a stored MAX_VALUE - 1 becomes MAX_VALUE %
                    // MAX_VALUE = 0.
                    store.editor.putInt("w", (notificationId + 1) % Integer.MAX_VALUE).apply();

                    int intentFlag;
                    // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is
                    // added there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        intentFlag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                    } else {
                        intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                    }

                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                            notificationId,
                            intent,
                            intentFlag
                    );

                    // If the app's own package lookup fails, the trace is printed and the
                    // notification is posted without a large icon.
                    Bitmap largeIconBitmap = null;
                    try {
                        PackageManager packageManager = getPackageManager();
                        String packageName = getPackageName();
                        BitmapDrawable largeIconDrawable = (BitmapDrawable)packageManager.getApplicationIcon(packageName);
                        largeIconBitmap = largeIconDrawable.getBitmap();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this.getApplicationContext(), CHANNEL_ID)
                                    .setSmallIcon(R.drawable.ic_notification)
                                    .setTicker(getString(R.string.PUSH_001_001))
                                    .setContentTitle(getString(R.string.PUSH_001_001))
                                    .setContentText(json.optString("alert"))
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIconBitmap)
                                    .setAutoCancel(true);

                    // Posting with the counter's id keeps each alert separate; setAutoCancel
                    // dismisses it on tap.
                    notificationManager.notify(notificationId, builder.build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other channel_id, or none, is left to the base service.
            super.onMessageReceived(remoteMessage);
        }
    }

    /**
     * SDK標準のプッシュ受信処理を実行する.
     */
    public void superOnMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    /**
     * The base class handles the new token first; registration then runs only for a logged-in user
     * with a stored push user id, the same test startPushSync applies.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // ログイン済み ＆ プッシュ外部ユーザーIDの保持が済んでいる場合のみトークン再取得を許可
        if (SessionManager.instance.isLoggedIn() && !TextUtils.isEmpty(PushUtils.getStoredUser())) {
            AppUtils.refresh();
            new EndpointRegistrationFlow().start();
        }
    }

    /**
     * Creates the high-importance critical-alert channel; callers must be on API 26 or later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String id = "channel_critical_alert";
        // The name of the channel (visible to users).
        CharSequence name = "サンプル安否報告アプリ プッシュ通知";
        // The importance of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // Create a notification channel
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        // A null sound makes the channel itself silent, so only the MediaPlayer clip, when one
        // plays, is heard.
        mChannel.setSound(null, null);
        mChannel.setShowBadge(true);
        mNotificationManager.createNotificationChannel(mChannel);
    }
}
