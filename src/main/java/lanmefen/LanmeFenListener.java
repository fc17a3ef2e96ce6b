/*
 * Two push callbacks, each given the payload as a JSON string.
 */
package lanmefen;

/**
 * Receives the push JSON from the SDK services; PushManager is the implementation.
 */
public interface LanmeFenListener {

	boolean onPushReceived(String json);

	void onPushOpened(String json);
}
