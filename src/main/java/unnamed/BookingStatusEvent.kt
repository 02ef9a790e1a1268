package unnamed

// Result of a cancel request (BookCancelResultResponse.returnCode) for the booking screen
class BookingStatusEvent(val type: Int)
