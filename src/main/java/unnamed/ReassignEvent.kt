package unnamed

// Push/socket `assignedJobToAnother`: the operator gave the booking to another driver
class ReassignEvent {
    var id: String? = null
    var info: Info? = null

    /**
     * The booking id sits inside info, and either of them may be null.
     */
    class Info {
        var bookId: String? = null
    }
}
