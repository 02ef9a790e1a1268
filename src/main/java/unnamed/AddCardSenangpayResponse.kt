package unnamed

// Socket `add_card_senangpay`: result of adding a card through Senangpay, posted to the payment screen
class AddCardSenangpayResponse {
    /**
     * Fields the answer omits stay at returnCode 0 and a null credit.
     */
    var returnCode = 0
    var credit: com.google.gson.JsonObject? = null
    var errorMessage: String? = null
}
