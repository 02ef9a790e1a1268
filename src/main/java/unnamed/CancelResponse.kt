package unnamed

// The server's answer to a driver's cancel (1 = canceled)
class CancelResponse {
    /**
     * This starts at 0, which is not the canceled code.
     */
    var returnCode: Int = 0
    var bookId: String? = null
}
