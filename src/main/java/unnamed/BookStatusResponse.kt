package unnamed

// A booking's status as the server has it (arrive, drop and the status check answer with it)
class BookStatusResponse : SignatureResponse() {
    var bookId: String? = null
    /**
     * The status comes as text, not as the Int that Book uses.
     */
    var status: String? = null
}
