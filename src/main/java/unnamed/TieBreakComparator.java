/*
 * Comparator that applies a primary comparator and, on a tie, falls back to the fragment's
 * stop-order comparison for the given position, casting both elements to Book.
 */
package unnamed;

import java.util.Comparator;

public final class TieBreakComparator<T> implements Comparator {
    public final Comparator comparator;
    public final TripPageFragment fragment;
    public final int index;

    public TieBreakComparator(Comparator comparator, TripPageFragment fragment, int index) {
        this.comparator = comparator;
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        int comparison = comparator.compare(obj1, obj2);
        // Only ties reach the fallback, so the primary order wins whenever it decides.
        if (comparison == 0) {
            Book o2 = (Book) obj2;
            Book o1 = (Book) obj1;
            comparison = TripPageFragment.compareByIndexTieBreak(fragment, index, o1, o2);
        }
        return comparison;
    }
}
