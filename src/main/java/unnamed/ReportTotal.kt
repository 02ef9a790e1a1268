/*
 * Unset sums read as zero. The five payment-method amounts start null instead, so an unset one can
 * be told apart from a real zero.
 */
package unnamed

import java.io.Serializable

// Totals of a booking report (getReport's response.total): sums of the listed bookings and which fee columns the fleet shows
class ReportTotal : Serializable {
    /**
     * A count, unlike the Double amounts below.
     */
    var totalReceipts: Int = 0
    var fare: Double = 0.0
    var partnerCommission: Double = 0.0
    var promoAmount: Double = 0.0
    var total: Double = 0.0
    var tipAfterCompleted: Double = 0.0
    var subTotal: Double = 0.0
    var netEarning: Double = 0.0
    var grossEarning: Double = 0.0
    var ridePayment: Double = 0.0
    var transactionFee: Double = 0.0
    var driverDeduction: Double = 0.0
    var techFee: Double = 0.0
    var tax: Double = 0.0
    var airportSurcharge: Double = 0.0
    var meetDriverFee: Double = 0.0
    var tip: Double = 0.0
    var tollFee: Double = 0.0
    var fleetServiceFee: Double = 0.0
    var paidByWallet: Double? = null
    var paidByOtherMethod: Double? = null
    var cashReceived: Double? = null
    var transferredChangeByWallet: Double? = null
    var returnedChangeByCash: Double? = null
    /**
     * The seven fee switches are nullable but start false, so readers must still allow for null.
     */
    var techFeeActive: Boolean? = false
    var taxActive: Boolean? = false
    var airportActive: Boolean? = false
    var meetDriverActive: Boolean? = false
    var tipActive: Boolean? = false
    var tollFeeActive: Boolean? = false
    var serviceActive: Boolean? = false
}
