// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid 20.1.5), which needs Google Play services
// and Google's servers to hand out a token. Here the token is made on the device and kept in its preferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * Never throws here, unlike the library's getInstance, which throws IllegalStateException when
     * there is no default FirebaseApp.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The token of this app instance; a new one is made on the first call (or after app data is cleared). */
    public synchronized String getToken() {
        SharedPreferences prefs = currentApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // Never null here, while the library's getToken returns null until a token has been
        // fetched.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    // Firebase finds the application through its own init provider; the stand-in asks the framework.
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }
}
