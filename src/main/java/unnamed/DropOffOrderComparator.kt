package unnamed

import java.util.Comparator

internal class DropOffOrderComparator : Comparator<Booking2> {
    override fun compare(b1: Booking2, b2: Booking2): Int {
        return compareValues(b1.dropOffOrder, b2.dropOffOrder)
    }
}
