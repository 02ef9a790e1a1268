package unnamed

// Push/socket `accepted`: the offered booking was taken by another driver
class BookCanceledEvent {
    var id: String? = null
    /**
     * bookId is non-null and empty when absent; id may stay null.
     */
    var bookId: String = ""
}
