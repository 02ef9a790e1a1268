package unnamed

import java.io.Serializable

// Socket `new_payment_method`: the passenger chose another payment method for a booking
class OtherPaymentResponse : Serializable {
    var bookId: String? = null
    var paymentType: Int? = null
    /**
     * Both fees stay 0.0 when the event leaves them out.
     */
    var creditTransactionFeeAmount: Double = 0.0
    var creditTransactionFeePercent: Double = 0.0
}
