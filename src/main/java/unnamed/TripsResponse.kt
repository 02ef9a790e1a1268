/*
 * Holds three nullable lists. isEmpty is true only when each one is null or empty.
 */
package unnamed

class TripsResponse {
    var bookReservation: List<Book>? = null
    var intercityTrip: List<Trip>? = null
    var groupBookings: List<GroupBooking>? = null

    fun isEmpty() = bookReservation.isNullOrEmpty() && intercityTrip.isNullOrEmpty() && groupBookings.isNullOrEmpty()
}
