/*
 * Holds an optional Response with a nullable verified flag and BankInfo.
 */
package unnamed

class BankingStatus {
    var response: Response? = null

    class Response {
        var isVerified: Boolean? = null
        var bankInfo: BankInfo? = null
    }
}
