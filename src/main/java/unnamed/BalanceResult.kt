/*
 * Serializable holder of a zone currency code and the driver deposit answer.
 */
package unnamed

import java.io.Serializable

class BalanceResult : Serializable {
    var zoneCurrencyISO: String? = null
    var driverDeposit: DriverDepositResponse? = null
}
