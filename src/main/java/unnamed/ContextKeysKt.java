/*
 * Reads a keyed element from a context, passing NullProvider as the fallback.
 */
package unnamed;

public final class ContextKeysKt {
    public static final <T> T getElementOrNull(ElementContext receiver, ElementKey<T> key) {
        return (T) receiver.getOrElse(key, NullProvider.INSTANCE);
    }
}
