package unnamed

// Push/socket `stripeConnectStatus`
class StripeConnectEvent {
    var id: String? = null
    /**
     * The status is kept as raw text, and no set of values is checked here.
     */
    var status: String? = null
}
