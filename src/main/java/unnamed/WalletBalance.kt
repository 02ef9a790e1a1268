/*
 * Serializable wallet balances in one currency: credit, cash and a credit wallet.
 */
package unnamed

import java.io.Serializable

class WalletBalance : Serializable {
    var currencyISO: String? = null
    var creditBalance: Double = 0.0
    var cashBalance: Double = 0.0
    var creditWallet: CreditWalletBalance? = null
}
