/*
 * Receives parsed push payloads when a push arrives and when one is opened.
 */
package app.push;

import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

public interface PushListener {
    void onPushReceived(PushResponse push);
    void onPushOpened(PushResponse push);
}
