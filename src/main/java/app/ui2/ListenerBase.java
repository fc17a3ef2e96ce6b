package app.ui2;

/**
 * Abstract base type with no members; subclasses supply all behavior.
 */
public abstract class ListenerBase {
}
