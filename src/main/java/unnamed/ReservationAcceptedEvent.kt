package unnamed

// Posted on the bus when the driver leaves a delivery order's screen after accepting it as a reservation
class ReservationAcceptedEvent(val book: Book)
