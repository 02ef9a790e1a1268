package unnamed

// Posted on the bus when the driver leaves a marketplace booking's screen after the server's answer (accepted as a reservation, or refused)
class BookCancelledEvent(val book: Book)
