package unnamed

import java.io.Serializable

// What AddCardActivity is opened with: the card's use and the gateway (with its keys and zone) to add it through
class CardRequest : Serializable {
    /**
     * Both fields must stay Serializable, because the request is passed whole in an Intent.
     */
    var type = 0
    var gateway: PaymentConfig? = null
}
