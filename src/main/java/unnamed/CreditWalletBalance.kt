package unnamed

import java.io.Serializable

// The driver's credit wallet: balance and the top-up limits, each an amount in a currency
data class CreditWalletBalance(
    var creditWallet: CurrencyLimit? = null,
    var minimum: CurrencyLimit? = null,
    var maximum: CurrencyLimit? = null
) : Serializable
