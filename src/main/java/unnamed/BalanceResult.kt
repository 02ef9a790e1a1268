package unnamed

import java.io.Serializable

class BalanceResult : Serializable {
    var zoneCurrencyISO: String? = null
    var driverDeposit: DriverDeposit? = null

    // The deposit a driver must hold to start a job, per currency
    class DriverDeposit : Serializable {
        var valueByCurrencies: List<CurrencyLimit>? = null

        fun getFare(currencyISO: String?): String? =
            valueByCurrencies?.firstOrNull { it.currencyISO == currencyISO }?.let { CurrencyFormatter.formatCurrency(it.currencyISO, it.value) }
    }
}
