package unnamed

// Socket `f4`/`updateShareLocation`: the passenger's shared location for a booking; timeout when it stops
class ShareLocationResponse {
    /**
     * Empty string until the data sets it.
     */
    var bookId: String = ""
    var timeout = false
    var psgInfo: PsgInfo? = null

    class PsgInfo {
        var shareLocation = false
        /**
         * Null when the answer carries no position.
         */
        var geo: List<Double>? = null
    }
}
