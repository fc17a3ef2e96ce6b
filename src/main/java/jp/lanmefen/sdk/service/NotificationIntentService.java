/*
 * Handles taps on notifications built by HandleIntentService. It posts the "json"/"isActive"
 * message to the shared handler and then acknowledges the mid with the SDK. As an IntentService,
 * it runs onHandleIntent on a worker thread, one intent at a time.
 */
package jp.lanmefen.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import lanmefen.LanmeFen;
import lanmefen.LanmeFenException;

public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if ( intent == null ){
            return;
        }
        // Only intents built by the notification methods, tagged "LanmeFenSDK", are handled.
        // Anything else is ignored.
        if(intent.getStringExtra("from") == null){
            return;
        }
        if(!intent.getStringExtra("from").equals("LanmeFenSDK")){
            return;
        }
        String mid = intent.getStringExtra("mid");
        String json = intent.getStringExtra("formatedJson");
        // The open callback is queued before the acknowledgement, so it is delivered even if
        // acknowledgeMessage fails. isActive defaults to false when the extra is absent.
        Message msg = new Message();
        Bundle newBundle = new Bundle();
        newBundle.putString("json", json);
        newBundle.putBoolean("isActive", intent.getBooleanExtra("isActive",false));
        msg.setData(newBundle);
        HandleIntentService.messageHandler.sendMessage(msg);
        try {
            LanmeFen.acknowledgeMessage(mid);
        } catch (LanmeFenException e) {
        }
    }
}
