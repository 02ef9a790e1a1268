package unnamed

// Push/socket `continue`: the driver's cancel was refused, the booking goes on
class CancelRejected {
    var id: String? = null
    var bookId: String = ""
    /**
     * The numeric status starts at 0 until it is set.
     */
    var status = 0
}
