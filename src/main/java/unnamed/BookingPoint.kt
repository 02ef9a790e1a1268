/*
 * One serializable booking stop. hasStatus checks its statusInt against a code and is false when
 * statusInt is null.
 */
package unnamed

import java.io.Serializable

class BookingPoint : Serializable {
    var address: BookingLocation? = null
    var statusInt: Int? = null
    var time: String? = null
    var seats: Int? = null
    var luggage: Int? = null
    var notes: String? = null
    var passengers: ArrayList<LocationChange>? = null
}

fun hasStatus(point: BookingPoint, status: Int): Boolean = point.statusInt == status
