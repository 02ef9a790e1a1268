package unnamed

// Push/socket `flightNotification`: a flight status change for a booking
class FlightEvent {
    var id: String? = null
    /**
     * Starts empty rather than null, so it can be read without a null check.
     */
    var bookId: String = ""
    var eventcode: String? = null
    var long_desc: String? = null
    var airline: String? = null
}
