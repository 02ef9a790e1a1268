/*
 * Orders bookings ascending by pickUpOrder, sorting GroupBooking's pick-up stage.
 */
package unnamed

import java.util.Comparator

internal class PickUpOrderComparator : Comparator<Book> {
    override fun compare(b1: Book, b2: Book): Int {
        return compareValues(b1.pickUpOrder, b2.pickUpOrder)
    }
}
