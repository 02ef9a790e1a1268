package unnamed

import java.io.Serializable

// A pushed event that carries one booking (assignedJob, newAssignedJob, assignBookingToTrip)
class BookWrapper : Serializable {
    var id: String? = null
    /**
     * Null when the event carries no booking.
     */
    var info: Book? = null
}
