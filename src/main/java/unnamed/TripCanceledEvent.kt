package unnamed

// Push `cancelTripByOperator`/`cancelTripByTimeout` and socket `updateTrip`
class TripCanceledEvent {
    var id: String? = null
    /**
     * The trip's status may arrive as text, and StatusAdapter maps it to a number.
     */
    var trip: Trip? = null
}
