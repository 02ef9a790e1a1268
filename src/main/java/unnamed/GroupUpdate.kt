package unnamed

// Push/socket group events (newAssignedGroup, ungroup, addedNewBookingToGroup, ...)
class GroupUpdate {
    var id: String? = null
    var info: Info? = null

    class Info {
        /**
         * Which fields are set depends on the event; any may be null.
         */
        var groupId: String? = null
        var bookId: String? = null
        var pickUpTime: String? = null
    }
}
