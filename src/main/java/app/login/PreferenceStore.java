/*
 * Wraps the default SharedPreferences in a process-wide singleton that init creates once;
 * getInstance returns null before init. Reads go to prefs directly. putEncryptedString and
 * savePushResponse write through the editor field, so beginEdit must run first. Encrypted strings
 * pass through AppUtils AES helpers on write and read, and the push response is kept as Gson JSON
 * under one key.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

public class PreferenceStore {
    public static PreferenceStore instance;

    public final SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * Later calls keep the first instance, whatever context they pass.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new PreferenceStore(context);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key gives null without calling the decrypt routine.
     */
    public final String getDecryptedString(String key) {
        String stored = prefs.getString(key, null);
        return stored == null ? null : AppUtils.decryptAes(stored);
    }

    /**
     * Clearing the editor means beginEdit must run again before the next write.
     */
    public void applyEdits() {
        if (editor == null)
            throw new NullPointerException("applyEdits must only be called after beginEdit");

        editor.apply();
        editor = null;
    }

    /**
     * A null value removes the key instead of storing anything.
     */
    public final void putEncryptedString(String key, String value) {
        if (value == null) {
            editor.remove(key);
            return;
        }

        String encryptedValue = AppUtils.encryptAes(value);
        editor.putString(key, encryptedValue);
        editor.apply();
    }

    /**
     * Uses a plain Gson rather than GsonHolder.GSON, so JSON names match the field names as
     * declared. A missing or empty entry gives null.
     */
    public PushResponse getPushResponse() {
        String json = prefs.getString("n", "");

        PushResponse response = null;

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            response = gson.fromJson(json, PushResponse.class);
        }

        return response;
    }

    public boolean hasPushResponse() {
        return !TextUtils.isEmpty(prefs.getString("n", ""));
    }

    public void savePushResponse(PushResponse response) {
        Gson gson = new Gson();
        String json = gson.toJson(response);
        editor.putString("n", json);
        editor.apply();
    }

    /**
     * Uses its own editor, so it needs no beginEdit.
     */
    public void clearPushResponse() {
        prefs.edit().remove("n").apply();
    }

    /**
     * These four flags default to true when never set.
     */
    public boolean isAlertEnabled() {
        return prefs.getBoolean("r", true);
    }

    public boolean isPopupEnabled() {
        return prefs.getBoolean("t", true);
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("q", true);
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean("s", true);
    }

    public String getStoredCode() {
        return getDecryptedString("x");
    }

    public String getStoredOsVersion() {
        return prefs.getString("v", "");
    }

    /**
     * Each call replaces the editor, so edits not yet applied on the old one are lost.
     */
    public PreferenceStore beginEdit() {
        editor = prefs.edit();
        return this;
    }
}
