/*
 * A final ObservableBase subtype built from an EmitterSource of the same element type.
 */
package unnamed;

public final class ObservableWrapper<T> extends ObservableBase<T> {
    public ObservableWrapper(EmitterSource<T> source) {
    }
}
