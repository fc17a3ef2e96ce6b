package app.push;

/**
 * Declares no methods; PushManager keeps an instance in its marker field.
 */
public interface PushMarker {
}
