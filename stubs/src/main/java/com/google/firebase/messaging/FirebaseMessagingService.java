// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging 20.1.5). On a device
// Google Play services hands FCM messages and new tokens to this service; here a run or test does the same
// by creating the service and calling onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called when a message is received. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the token of this app instance changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
