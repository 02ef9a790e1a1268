/*
 * Server return code plus a nested verified flag and message.
 */
package unnamed

class BankVerification {
    var returnCode: Int = 0
    var response: Response? = null

    class Response {
        var isBankVerified: Boolean = false
        var message: String? = null
    }
}
