package unnamed

// getFareEstimate's answer: the fare of a street-hailing trip for its passengers
class FareEstimate {
    /**
     * Null when the answer carries no response object.
     */
    var response: Data? = null

    class Data {
        var currencyISO: String? = null
        /**
         * Boxed, so an absent total stays null instead of reading as zero.
         */
        var totalFare: Double? = null
        var passengers: ArrayList<LocationChange>? = null
    }
}
