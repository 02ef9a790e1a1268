package unnamed

// Outcome of a cancellation: 1 warn, 2 cancelled by the customer, 3 too late (call support), 4 cancelled, 5 cancel limit reached
class CancelBookingResultEvent(val result: Int)
