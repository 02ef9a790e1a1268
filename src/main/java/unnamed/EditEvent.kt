package unnamed

// Push/socket `editBooking`: booking fields changed (dt) by the passenger or the operator
class EditEvent {
    var id: String? = null
    var info: Info? = null

    /**
     * Extends CancelEvent.Info, so it carries those fields plus dt and editFrom.
     */
    class Info : CancelEvent.Info() {
        var dt: Book? = null
        var editFrom: String? = null
    }
}
