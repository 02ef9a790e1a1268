package unnamed

// Result of a cancel request (BookCancelResultResponse.returnCode) for the reservation detail and Trips > Confirmed:
// 1 warn, 2 cancelled by the customer, 3 too late (call support), 4 cancelled, 5 cancel limit reached
class BookingStatusEvent(val type: Int)
