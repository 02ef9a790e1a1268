/*
 * Holds a serializable fare breakdown. Every amount defaults to zero except recipients, which has
 * no default and must be passed, and creditTransactionFee, which defaults to null. Only the last
 * three fields can be changed after construction.
 */
package unnamed

import java.io.Serializable

data class ETAFare(
    val totalWithoutPromo: Double = 0.0,
    val unroundedTotalAmt: Double = 0.0,
    val promoAmount: Double = 0.0,
    val recipients: List<Any>?,
    val promoCode: String= "",
    val tax: Double = 0.0,
    val subTotal: Double = 0.0,
    val etaFare: Double = 0.0,
    val techFee: Double = 0.0,
    val itemsFee: Double = 0.0,
    val deliveryFee: Double = 0.0,
    val itemValue: Double = 0.0,
    val totalOrder: Double = 0.0,

    var addOnPrice: Double = 0.0,
    var rushHourFee:  Double = 0.0,
    var creditTransactionFee: Double? = null
) : Serializable
