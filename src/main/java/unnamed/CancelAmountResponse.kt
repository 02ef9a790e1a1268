/*
 * Holds a charge flag, a value string and its ISO currency code, which stay false or null until a
 * response fills them.
 */
package unnamed

class CancelAmountResponse {
    var charge: Boolean = false
    var value: String? = null
    var currencyISO: String? = null
}
