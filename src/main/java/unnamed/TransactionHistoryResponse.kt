/*
 * Gson model of a transaction page: the outer list holds the items. Fields missing from the JSON
 * keep their initial values, so amounts stay 0.0 and strings stay null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

// One page of a wallet's transactions
class TransactionHistoryResponse {
    var list: ArrayList<TransactionItem>? = null

    class TransactionItem {
        /**
         * Gson fills date from the server's createdDate key. Renaming the property leaves it
         * mapped to that key.
         */
        @SerializedName("createdDate")
        var date: String? = null
        var type: String? = null
        var amount = 0.0
        var currencyISO: String? = null
        var reason: String? = null
        var description: String? = null
        var receiverAccount: String? = null
        var bookId: String? = null
        var tipAmount = 0.0
        var tipTransactionFee = 0.0
    }
}
