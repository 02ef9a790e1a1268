package unnamed

// Push/socket `chat`: a message from the passenger
class ChatEvent {
    /**
     * id and bookId start as empty strings rather than null.
     */
    var id: String = ""
    var bookId: String = ""
    var body: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var senderAppType: String? = null
}
