/*
 * Holds an event's id and its Trip, both null until set.
 */
package unnamed

// Push/socket `newAssignedTrip`/`assignedTripToAnother`
class TripEvent {
    var id: String? = null
    var trip: Trip? = null
}
