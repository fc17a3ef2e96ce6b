/*
 * Receives Firebase Cloud Messaging data messages, copies their key/value payload into a JSON
 * object, and then shows a dialog activity, posts a system notification, or reports the message as
 * opened right away. A static Handler on a background HandlerThread delivers "opened" callbacks to
 * LanmeFen.listener off the main thread. Both this service and NotificationIntentService post
 * Messages carrying "json" and "isActive" to that Handler. Notifications built here either start
 * NotificationIntentService when tapped or, on Android 12+ targets, open SplashActivity directly.
 * Token refreshes go to LanmeFen.register only once the SDK reports it is ready.
 */
package jp.lanmefen.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.AppUtils;

import app.push.PushUtils;
import lanmefen.LanmeFen;
import lanmefen.LanmeFenException;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.SplashActivity;
import jp.lanmefen.sdk.activity.SimplePushMessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LanmeFen SDK向け通知サービス
 */
public class HandleIntentService extends FirebaseMessagingService {

    /**
     * One Handler is shared by the whole process and is built once in the static initializer.
     * Messages posted to it from any thread run on its background thread.
     */
    public final static Handler messageHandler;

    // HandlerThread に Handler 作成
    static {
        // The thread must be started before getLooper() is called. getLooper() waits until the
        // thread's Looper exists, so the Handler is never bound to a missing Looper.
        HandlerThread thread = new HandlerThread("HandlerServiceStart", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        messageHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every sender in this document fills "json" and "isActive" before calling
                // sendMessage. The JSON string is handed to the listener's open callback.
                Bundle data = msg.getData();
                if (data.getBoolean("isActive")) {
                    LanmeFen.listener.onPushOpened(data.getString("json"));
                } else {
                    LanmeFen.listener.onPushOpened(data.getString("json"));
                }
            }
        };
    }

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // ペイロード・データからbundleを構成
        Bundle bundle = new Bundle();
        // Each data entry becomes a string value in the bundle. Only the data map is read, not any
        // notification block of the message.
        Map<String, String> data = remoteMessage.getData();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // Notificationの有効・無効を参照
        if (!LanmeFen.isNotificationEnabled()) {
            // When the SDK has notifications disabled, the message is dropped here. No mid is
            // recorded, no callback runs and nothing is acknowledged.
            return;
        }

        // 取得したbundleをjsonに変換
        final Context context = getApplicationContext();
        try {
            Set<String> keys = bundle.keySet();
            JSONObject formatedJson = new JSONObject();
            for (String key : keys) {
                // The bundle was filled only by putString, so every value copied into the JSON is
                // a String.
                formatedJson.put(key, bundle.get(key));
            }
            // If "mid" or "alert" is absent, getString returns null. The org.json put with a null
            // value then removes that key instead of storing null.
            formatedJson.put("mid",bundle.getString("mid"));
            formatedJson.put("alert",bundle.getString("alert"));
            String channelId = null;
            // isNull is true both for a missing key and for a JSON null. So channelId stays null
            // unless the payload carries a real channel_id.
            if (!formatedJson.isNull("channel_id")){
                channelId = formatedJson.getString("channel_id");
            }
            // Android 8.0+ with target SDK 26+ requires a channel for every notification. A
            // message without channel_id is therefore dropped here, before its mid is recorded.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O && channelId == null ){
                return;
            }
            // 受信反応の送信が有効なら mid を登録
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_MULTI_PROCESS);
            // The default is true when the preference was never written. Received mids are
            // recorded unless "notify_reaction" was explicitly stored as false.
            if (preferences.getBoolean("notify_reaction", true)) {
                AppUtils.addReceivedMid(bundle.getString("mid"), context);
            }
            // Channel messages skip onPushReceived and the notification-type choice entirely. They
            // always take the channel notification path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
                showChannelNotification(LanmeFen.active, context, bundle.getString("mid"), bundle.getString("alert"), formatedJson, channelId);
                return;
            }
            // If the listener returns true, the SDK displays the message according to its
            // notification type. If it returns false, only the open callback is posted.
            if (LanmeFen.listener.onPushReceived(formatedJson.toString())) {
                switch (LanmeFen.getNotificationType()) {
                    case DIALOG:
                        // ポップアップ表示
                        Intent dialog = new Intent(context, SimplePushMessageDialog.class);
                        dialog.putExtra("json", formatedJson.toString());
                        dialog.putExtra("message", bundle.getString("alert"));
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialog);
                        // 開封をコールバック
                        Message msg = new Message();
                        Bundle newBundle = new Bundle();
                        newBundle.putString("json", formatedJson.toString());
                        newBundle.putBoolean("isActive", LanmeFen.active);
                        msg.setData(newBundle);
                        messageHandler.sendMessage(msg);
                        // 開封済みを送信
                        LanmeFen.acknowledgeMessage(bundle.getString("mid"));
                        return;
                    case NOTIFICATION_AREA:
                        // 通知を出す
                        showNotification(LanmeFen.active, context, bundle.getString("mid"), bundle.getString("alert"), formatedJson);
                        return;
                    default:
                        return;
                }
            } else {
                // 開封をコールバック
                Message msg = new Message();
                Bundle newBundle = new Bundle();
                newBundle.putString("json", formatedJson.toString());
                newBundle.putBoolean("isActive", LanmeFen.active);
                msg.setData(newBundle);
                messageHandler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
            // Malformed JSON ends handling with no notification and no callback.
            return;
        } catch (LanmeFenException e) {
            return;
        }

    }

    /**
     * 通知を真似て出す関数
     * @param isActive
     * @param context
     * @param mid
     * @param message
     * @param json
     */
    public final void showNotification (boolean isActive, Context context, String mid, String message, JSONObject json) {
        // Tapping the notification starts NotificationIntentService with these extras. "from" must
        // equal "LanmeFenSDK" for that service to act on the intent.
        Intent intent = new Intent( context, NotificationIntentService.class );
        intent.putExtra("isActive", isActive);
        intent.putExtra("from", "LanmeFenSDK");
        intent.putExtra("formatedJson", json.toString());
        intent.putExtra("mid", mid);
        PackageManager pm = context.getPackageManager();

        try {
            // The application icon is drawn into a bitmap and used as the large icon.
            Bitmap smallIcon = drawableToBitmap(pm.getApplicationIcon(context.getPackageName()));
            String applicationName = (String)pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));

            int fcmNotificationID;
            // The first four digits of the millisecond clock are dropped. For example,
            // "1234567890123" becomes "567890123", which is 567890123 and fits in an int.
            String notificationID = String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(4);
            fcmNotificationID = Integer.parseInt(notificationID);
            PendingIntent pendingIntent = null;
            // With no collapse key, or with "do_not_collapse", each notification gets its own ID
            // and request code, so earlier notifications stay visible.
            if (json.isNull("collapse_key") || json.getString("collapse_key").equals("do_not_collapse")) {
                pendingIntent = PendingIntent.getService(context, fcmNotificationID, intent, 0);
            } else {
                try {
                    // A numeric collapse_key becomes the notification ID, so a newer message with
                    // the same key replaces the shown one. A non-numeric key keeps the time-based
                    // ID.
                    fcmNotificationID = Integer.parseInt(json.getString("collapse_key"));
                } catch (Exception e) {
                }
                // Request code 0 with FLAG_UPDATE_CURRENT makes all collapsing notifications share
                // one PendingIntent. Its extras are overwritten by the latest message.
                pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder nb = new Notification.Builder(context)
                        .setContentIntent(pendingIntent)
                        .setTicker(message)
                        .setContentTitle(applicationName)
                        .setContentText(message)
                        .setLargeIcon(smallIcon)
                        .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                        .setAutoCancel(true);

                // A value of 0 means no defaults are configured, and the builder's own defaults
                // are kept.
                if (AppUtils.getNotificationDefaults() != 0) {
                    nb.setDefaults(AppUtils.getNotificationDefaults());
                }
                notificationManager.notify(fcmNotificationID, nb.build());
            } else {
                // A null channel ID is accepted here because this branch runs only below Android
                // 8.0, where channels do not exist.
                NotificationCompat.Builder nb = new NotificationCompat.Builder(context, (String) null);

                nb.setContentIntent(pendingIntent);
                nb.setTicker(message);
                nb.setContentTitle(applicationName);
                nb.setContentText(message);
                nb.setLargeIcon(smallIcon);
                nb.setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()));
                nb.setAutoCancel(true);
                nb.setWhen(Calendar.getInstance().getTimeInMillis());
                if (AppUtils.getNotificationDefaults() != 0) {
                    nb.setDefaults(AppUtils.getNotificationDefaults());
                }
                notificationManager.notify(fcmNotificationID, nb.build());
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * 通知を真似て出す関数（Channelが存在するバージョン）
     * @param isActive
     * @param context
     * @param mid
     * @param message
     * @param json
     * @param channelId
     */
    public final void showChannelNotification (boolean isActive, Context context, String mid, String message, JSONObject json,String channelId){
        // Android 12+ with target SDK 31+ requires an explicit mutability flag on PendingIntents.
        // In that case the tap opens SplashActivity directly; otherwise it starts
        // NotificationIntentService as in showNotification.
        final boolean immutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.S;
        PendingIntent pendingIntent = null;
        Intent intent;
        if(!immutability){
            intent = new Intent( context, NotificationIntentService.class );
        } else{
            if(LanmeFen.active) {
                intent = new Intent(AppController.getInstance(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The payload is parsed by PushUtils and stored in extra "a" for SplashActivity.
                intent.putExtra("a", PushUtils.toPushResponse(PushUtils.parseLanmeFenMessage(json.toString())));
            }else {
                intent = new Intent(AppController.getInstance(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("a", PushUtils.toPushResponse(PushUtils.parseLanmeFenMessage(json.toString())));
            }
        }
        // The same four extras are added to either intent, so whichever component receives it can
        // read the mid and the JSON.
        intent.putExtra("isActive", isActive);
        intent.putExtra("from", "LanmeFenSDK");
        intent.putExtra("formatedJson", json.toString());
        intent.putExtra("mid", mid);
        PackageManager pm = context.getPackageManager();

        try {
            Bitmap smallIcon = drawableToBitmap(pm.getApplicationIcon(context.getPackageName()));
            String applicationName = (String)pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));

            int fcmNotificationID;
            // The ID comes from the clock in the same way as in showNotification, but collapse_key
            // is ignored here. Each channel notification therefore stands alone.
            String notificationID = String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(4);
            fcmNotificationID = Integer.parseInt(notificationID);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
                // getActivity is used under the same condition that chose the SplashActivity
                // intent above. getService is used with the NotificationIntentService intent.
                pendingIntent = PendingIntent.getActivity(context, fcmNotificationID, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getService(context, fcmNotificationID, intent, 0);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder nb = new Notification.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setContentTitle(applicationName)
                    .setContentText(message)
                    .setLargeIcon(smallIcon)
                    .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                    .setAutoCancel(true)
                    .setChannelId(channelId);
            // The channel ID comes straight from the payload's channel_id.
            notificationManager.notify(fcmNotificationID, nb.build());
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * drawableをbitmapに変換する関数
     * @param drawable
     * @return
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap is sized to the drawable's intrinsic size. createBitmap throws
        // IllegalArgumentException when either dimension is 0 or less, as with drawables that
        // report -1.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw() paints within the drawable's bounds. Without setBounds, the bounds may be empty
        // and nothing would appear in the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Called when the token is updated.
     */
    @Override
    public void onNewToken(String token) {
        // ValuePushへ登録
        if (token != null && LanmeFen.ready) {
            // A token that arrives while LanmeFen.ready is false is not registered by this method.
            LanmeFen.register(token);
        }
    }

}
