package unnamed

// One page of the credit wallet's transactions
class TransactionList {
    /**
     * Null when the page has no list.
     */
    var list: ArrayList<TransactionHistoryResponse.TransactionItem>? = null
}
