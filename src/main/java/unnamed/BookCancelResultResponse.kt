package unnamed

// Socket `cancelResult`/`driver_cancel_result`: 1 cancel pending, 2 cancelled by the customer, 4 cancelled (the driver's own cancel done, or already gone)
class BookCancelResultResponse {
    var returnCode = 0
    var bookId: String = ""
    /**
     * Null when the result does not say whether the driver is on shift.
     */
    var onShift: Boolean? = null
}
