package unnamed

// Push/socket `topupSuccessful`: result of a credit wallet top-up
class CreditWalletModel {
    var id: String? = null
    var status: String? = null
    var from: String? = null
    /**
     * Stays 0 unless the top-up result carries an error code.
     */
    var errorCode = 0
    var errorMessage: String? = null
}
