package app.push;

import android.app.Application;
import android.content.Context;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;
import jp.co.minovan.kakushin.anpi.pushes.responses.LanmeFenMessage;

import lanmefen.LanmeFen;
import lanmefen.LanmeFenListener;

/**
 * Bridges LanmeFen callbacks to a PushListener. It is created at most once, by init.
 */
public class PushManager implements LanmeFenListener {
    public static PushManager instance;
    public PushListener listener;
    public PushMarker marker;

    public boolean dispatchEnabled = true;

    public PushManager(Context context) {
        LanmeFen.getInstance(context);
        // LanmeFen keeps a single static listener, so this replaces any earlier one.
        LanmeFen.listener = this;
    }

    public static PushManager getInstance() {
        return instance;
    }

    public static void init(Application application) {
        if (instance == null)
            instance = new PushManager(application);
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    /**
     * Every path that returns false also clears dispatchEnabled, so the next onPushOpened is
     * skipped once. An unparseable message, a repeated mid, or a dispatched push all count.
     */
    @Override public boolean onPushReceived(String json) {
        LanmeFenMessage message = PushUtils.parseLanmeFenMessage(json);
        if (message == null) {
            return dispatchEnabled = false;
        }

        AppController app = AppController.getInstance();
        String mid = message.mid;

        boolean present = app.handledMids.contains(mid);

        if (!present)
            app.handledMids.add(mid);

        // Each message id is handled only once
        if (present) {
            return dispatchEnabled = false;
        }

        // While no activity is resumed, only the sound and vibrate preferences are set, and
        // true is returned. dispatchEnabled keeps its value and the listener is not called.
        if (!LanmeFen.active) {
            Context context = LanmeFen.appContext;
            AppUtils.putPreference(context, "sound_enabled", true);
            AppUtils.putPreference(context, "vibrate_enabled", true);

            return true;
        }

        PushResponse response = PushUtils.toPushResponse(message);
        if (response != null && listener != null)
            listener.onPushReceived(response);

        return dispatchEnabled = false;
    }

    @Override public final void onPushOpened(String json) {
        // This swallows exactly one open after a received push and re-arms the flag. For example:
        // received, so false; opened, so skipped and set back to true.
        if (!dispatchEnabled) {
            dispatchEnabled = true;
            return;
        }

        LanmeFenMessage message = PushUtils.parseLanmeFenMessage(json);
        PushResponse response = PushUtils.toPushResponse(message);

        if (response != null && listener != null)
            listener.onPushOpened(response);
    }

    /** 開封通知の送信失敗 (ログ用). */
    public void logBackend() {
    }

    /** 開封通知の送信成功 (ログ用). */
    public void logWorked() {
    }
}
