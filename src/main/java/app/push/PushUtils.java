/*
 * Holds helpers for push data. The push user is stored encrypted under preference "i". A GCM
 * registration id is saved before asking whether registration must repeat. Incoming push JSON is
 * parsed with the shared GsonHolder naming: parseLanmeFenMessage drops non-null messages lacking
 * alert or user, and toPushResponse turns the user field into a PushResponse carrying the alert as
 * its message.
 */
package app.push;

import android.content.Context;

import com.google.gson.Gson;

import app.login.GsonHolder;
import app.login.PreferenceStore;
import app.network.request.RegisterRequest;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;
import jp.co.minovan.kakushin.anpi.pushes.responses.LanmeFenMessage;

public class PushUtils {
    public static Gson gson = GsonHolder.GSON;

    public static String getStoredUser() {
        return PreferenceStore.getInstance().getDecryptedString("i");
    }

    public static void storeUser(String user) {
        PreferenceStore store = PreferenceStore.getInstance();
        // beginEdit must precede putEncryptedString, which writes through the editor; a null user
        // removes the entry.
        store.beginEdit();
        store.putEncryptedString("i", user);
        store.applyEdits();
    }

    public static boolean registerGcmId(Context context, String registerId) {
        // The old id is read before the new one overwrites it, so the request carries both.
        String fromGcmId = AppUtils.getGcmRegisterId(context);
        AppUtils.putPreference(context, "gcm_register_id", registerId);

        return AppUtils.shouldRegisterAgain(context, new RegisterRequest(context, fromGcmId, registerId));
    }

    public static PushResponse toPushResponse(LanmeFenMessage message) {
        if (message == null)
            return null;

        PushResponse response;

        try {
            // Malformed JSON yields null rather than an exception.
            response = gson.fromJson(message.user, PushResponse.class);
        } catch (Exception e) {
            return null;
        }

        if (response == null)
            return response;

        // A payload with none of the three fields set is dropped as null; any one of them is
        // enough to keep it.
        if (response.disasterCode == null && response.yokokuCd == null && response.mlKnrNo == null)
            response = null;
        else
            response.setMessage(message.alert);

        return response;
    }

    public static LanmeFenMessage parseLanmeFenMessage(String json) {
        LanmeFenMessage message;

        try {
            message = gson.fromJson(json, LanmeFenMessage.class);
        } catch (Exception e) {
            return null;
        }

        // A null parse result passes through, while a non-null message missing alert or user is
        // discarded.
        if (message == null ||
            message.alert != null && message.user != null)
        {
            return message;
        } else {
            return null;
        }
    }
}
