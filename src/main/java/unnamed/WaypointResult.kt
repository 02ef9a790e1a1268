package unnamed

// The server's answer to a street-sharing pickup or drop: the trip's passengers now, and the receipt once the last one is dropped
class WaypointResult {
    /**
     * This stays 0 until the answer sets it; paymentResult stays null before the receipt.
     */
    var returnCode: Int = 0
    var streetSharing: StreetSharing? = null
    var paymentResult: PaymentResponse? = null
}
