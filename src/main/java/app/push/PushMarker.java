package app.push;

/**
 * PushManager keeps an instance in its marker field; LanmeFen calls it once the push user is stored.
 */
public interface PushMarker {
    void startPushSync();
}
