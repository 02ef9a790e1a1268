package unnamed

import java.io.Serializable

// A booking changed (status in book.updateStatus); posted on the bus and passed to activities
class BookUpdatedEvent(val book: Book) : Serializable
