/*
 * One wallet's changed amount, with its wallet type and currency.
 */
package unnamed

// Push/socket `updateWalletBalance`
class WalletEvent {
    var id: String? = null
    var walletType: String? = null
    var currencyISO: String? = null
    var amount = 0.0
}
