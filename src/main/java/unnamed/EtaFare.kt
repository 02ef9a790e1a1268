package unnamed

import java.io.Serializable

class EtaFare : Serializable {
    var etaFare: Double? = null
    var subTotal: Double? = null
    var tax: Double? = null
    var techFee: Double? = null
    var rushHourFee: Double? = null
    var promoAmount: Double? = null
    var addOnPrice: Double? = null
    var itemValue: Double? = null
    var totalOrder: Double? = null
    var promoCode: String? = null
    var itemsFee: Double? = null
    var deliveryFee: Double? = null
    var creditTransactionFee: Double? = null
}
