package unnamed

// The driver's saved cards with the card gateway of the zone (and its Stripe keys)
class CardListResponse {
    /**
     * The data list is null, not empty, until it is set.
     */
    var returnCode = 0
    var payment: PaymentMethod? = null
    var stripe: PaymentConfig.ApiKeys? = null
    var zoneId: String? = null
    var data: ArrayList<CreditCard>? = null
    var paymentClearanceHouses: List<PaymentMethod>? = null
}
