/*
 * Mutable single-value box; toString gives "null" while element is unset.
 */
package unnamed;

import java.io.Serializable;

public final class ElementHolder<T> implements Serializable {
    public T element;

    @Override
    public String toString() {
        return String.valueOf(this.element);
    }
}
