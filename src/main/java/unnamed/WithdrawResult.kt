package unnamed

// The server's answer to a cash wallet withdrawal
class WithdrawResult {
    var returnCode = 0
    var msg: String? = null
    /**
     * The balance starts at 0.0 and msg may stay null.
     */
    var balance = 0.0
}
