package unnamed

// getSettlementReport's answer: the driver's settlement periods in one currency, newest first
class SettlementReport {
    /**
     * Needs no reading code; the value is only filled from the parsed answer.
     */
    var returnCode: Int = 0
    var list: List<Period>? = null

    class Period {
        var from: String? = null
        var to: String? = null
        var totalBookings: Int = 0
        var amount: Double = 0.0
        var currencyISO: String? = null
        var status: String? = null
    }
}
