package unnamed

// The server's answer to a card top-up; 113 asks the app to confirm the payment with Stripe
class TopUpResult {
    var returnCode = 0
    /**
     * The Stripe client secret used to confirm the payment when the code is 113.
     */
    var clientSecret: String? = null
    var message: String? = null
}
