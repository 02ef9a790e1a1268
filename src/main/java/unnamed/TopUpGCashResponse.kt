package unnamed

import java.io.Serializable

// The server's answer to an e-wallet top-up: a payment page to open (or a transaction already made)
class TopUpGCashResponse {
    /**
     * 0 when the server leaves the code out.
     */
    var returnCode = 0
    var response: TopUpGCashResult? = null

    /**
     * ThirdPartyFragment gets this injected and loads its url.
     */
    class TopUpGCashResult : Serializable {
        var url: String? = null
        var type: String? = null
        var isDeeplink = false
        var amount: Double? = null
        var orderID: String? = null
        var txnToken: String? = null
        var mid: String? = null
        var transactionId: String? = null
        var message: String? = null
    }
}
