package unnamed

// A dispatched offer arrived for this booking
class BookIdEvent(val bookId: String)
