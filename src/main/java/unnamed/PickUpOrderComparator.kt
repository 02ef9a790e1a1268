package unnamed

import java.util.Comparator

internal class PickUpOrderComparator : Comparator<Booking2> {
    override fun compare(b1: Booking2, b2: Booking2): Int {
        return compareValues(b1.pickUpOrder, b2.pickUpOrder)
    }
}
