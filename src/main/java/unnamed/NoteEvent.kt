package unnamed

// Socket `editNoteBooking`: the passenger changed the booking note
class NoteEvent {
    /**
     * Never null; stays empty when the event carries no bookId.
     */
    var bookId: String = ""
    var note: String? = null
}
