package unnamed

import java.io.Serializable

// The deposit the driver's wallet must hold to start a job, one amount per currency
class DriverDepositResponse : Serializable {
    var valueByCurrencies: List<CurrencyLimit>? = null

    /**
     * Null when no entry has this currency; only the first matching entry is used.
     */
    fun getFare(currencyISO: String?): String? =
        valueByCurrencies?.firstOrNull { it.currencyISO == currencyISO }?.let { CurrencyFormatter.formatCurrency(it.currencyISO, it.value) }
}
