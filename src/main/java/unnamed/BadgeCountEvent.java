/*
 * Immutable event carrying a single int badge count, set once at construction.
 */
package unnamed;

public final class BadgeCountEvent {
    public final int value;

    public BadgeCountEvent(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
