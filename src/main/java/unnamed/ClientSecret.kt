package unnamed

// The payment service's secret for setting up a new card
class ClientSecret {
    /**
     * It is nullable, so check it before using it to set up a card.
     */
    var clientSecret: String? = null
}
