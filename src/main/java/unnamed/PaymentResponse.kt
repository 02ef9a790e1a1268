/*
 * Both classes are Serializable; returnCode reads 0 when the reply omits it, and each Response
 * field stays null when absent.
 */
package unnamed

import java.io.Serializable

// Socket `completeResult`: the server's answer to `complete`
class PaymentResponse : Serializable {
    var returnCode: Int = 0
    var response: Response? = null

    class Response : Serializable {
        var ticket: Receipt? = null
        var message: String? = null
        var maxTransfer: Double? = null
        var topupAmount: Double? = null
        var paxBalance: Double? = null
        var driverBalance: Double? = null
        var cache: Boolean? = null
    }
}
