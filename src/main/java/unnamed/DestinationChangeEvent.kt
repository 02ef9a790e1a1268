/*
 * Mutable holder for a booking's new destination, optional extra destinations, and an optional
 * fare estimate nested in two inner classes.
 */
package unnamed

// Socket `updateDestinationPsg`/`updateDestinationMD`/`updateExtraDestinationPsg`
class DestinationChangeEvent {
    var id: String? = null
    var bookId: String? = null
    var destination: BookingLocation? = null
    var extraDestination: ArrayList<BookingLocation>? = null
    var estimate: Estimate? = null

    class Estimate {
        var fare: Fare? = null
    }

    class Fare {
        var etaFare: Double? = null
        var typeRate: Int? = null
    }
}
