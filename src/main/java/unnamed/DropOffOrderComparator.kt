/*
 * Orders bookings ascending by dropOffOrder, sorting GroupBooking's drop-off stage.
 */
package unnamed

import java.util.Comparator

internal class DropOffOrderComparator : Comparator<Book> {
    override fun compare(b1: Book, b2: Book): Int {
        return compareValues(b1.dropOffOrder, b2.dropOffOrder)
    }
}
