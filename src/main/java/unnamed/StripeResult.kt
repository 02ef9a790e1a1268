package unnamed

class StripeResult {
    /**
     * Null when the server gives no link.
     */
    var url: String? = null
}
