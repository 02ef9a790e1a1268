/*
 * Offset callbacks whose defaults do nothing, so subclasses override only what they need.
 */
package unnamed;

public abstract class OffsetListener {
    public void onOffsetChanged(int destinationIndex, int offsetPercent) {
    }

    public void onOffsetSettled(int destinationIndex, int offsetPercent) {
    }
}
