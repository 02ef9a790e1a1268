package unnamed

import java.io.Serializable

// A stop of a street-sharing trip and the seconds driven to it
class StreetWaypoint : Serializable {
    /**
     * Both fields may be null, so users must handle a stop without an address or time.
     */
    var address: BookingLocation? = null
    var duration: Double? = null
}
