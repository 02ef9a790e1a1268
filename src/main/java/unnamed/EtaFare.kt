/*
 * Serializable group of estimate amounts: the nullable fields start as null, the others as 0.0,
 * and promoCode is the only text field.
 */
package unnamed

import java.io.Serializable

class EtaFare : Serializable {
    var etaFare: Double = 0.0
    var subTotal: Double = 0.0
    var tax: Double = 0.0
    var techFee: Double = 0.0
    var rushHourFee: Double? = null
    var promoAmount: Double = 0.0
    var addOnPrice: Double? = null
    var itemValue: Double = 0.0
    var totalOrder: Double? = null
    var promoCode: String? = null
    var itemsFee: Double? = null
    var deliveryFee: Double? = null
    var creditTransactionFee: Double? = null
}
