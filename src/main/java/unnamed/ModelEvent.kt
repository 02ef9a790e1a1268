package unnamed

// Socket `updateRemainingAmount`: the amount left to collect on a booking
class ModelEvent {
    var bookId: String? = null
    /**
     * Stays 0.0 when the payload leaves the amount out.
     */
    var remainingAmount = 0.0
}
