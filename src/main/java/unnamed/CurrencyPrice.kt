/*
 * Immutable serializable pair of a currency ISO code and an amount.
 */
package unnamed

import java.io.Serializable

class CurrencyPrice(val iso: String? = null, val value: Double = 0.0) : Serializable
