/*
 * The booking's details sit in Info, which is Serializable and can be put in an Intent. Time wraps
 * the pickup time as a string, and bookId defaults to an empty string.
 */
package unnamed

import java.io.Serializable

// Push/socket `cancel`: a booking was cancelled by someone else
class CancelEvent {
    var id: String? = null
    var info: Info? = null

    open class Info : Serializable {
        var bookId: String = ""
        var onShift: Boolean? = null
        var canceller: String? = null
        var intercityInfo: IntercityInfo? = null
        var time: Time? = null
        var pickup: BookingLocation? = null
        var psgFirstName: String? = null
    }

    class Time : Serializable {
        var pickUpTime: String? = null
    }
}
