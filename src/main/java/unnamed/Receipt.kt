/*
 * Holds one booking's receipt, with each fare component stored as a base value, a flag that
 * switches it on, and a nullable "Edit" override. Each getter takes the override first, then the
 * computed or active value, then zero. getSubTotalValue rebuilds and stores subTotal, and the
 * percent-based tax, tip, tech fee, commission and promo read that stored field, so it should run
 * before getTotal. getTotal adds the components, applies the minimum fee, markup and credit
 * transaction fee, then rounds; it writes creditTransactionFee and isMinimumTotal, which
 * getTotalAffiliate and other readers use afterwards. The companion turns status strings, payment
 * strings and numeric payment types into localized labels and drawable ids.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.ydrive.driver.R
import java.io.Serializable
import java.util.Locale
import java.util.TimeZone

/**
 * Serializable so a whole receipt can be passed as one object; equality and hashing use bookId
 * alone.
 */
class Receipt : Serializable {

    var currencyISO: String? = null
    var customerName: String? = null
    var customerFirstName: String? = null
    var customerLastName: String? = null
    var bookFrom: String? = null


    var isVipPassenger = false
    var destination: String? = null
    /**
     * Read only through getTimeZoneDestination, which falls back to the device's default zone id
     * when this is null or empty.
     */
    private var timeZoneDestination: String? = null

    var extraDestination: List<BookingLocation>? = null
    var bookId: String? = null
    var receiptComment: String? = null
    var passengerRatingValue: Double? = null
    var passengerRatingComment: String? = null


    var token: String? = null
    var pickupTime: String? = null
    var completedTime: String? = null
    var pickup: String? = null
    var remainingAmount: Double = 0.toDouble()
    var rating: Boolean = false


    var pricingType: Int = 0

    var hydraPaymentMethod: String? = null
    var creditInfo: CreditCard? = null
    var approvalCode: String? = null
    /**
     * Base fare; getBasicFare returns basicFareEdit instead whenever that override is non-null.
     */
    var fare: Double = 0.toDouble()
    /**
     * Overwritten by getSubTotalValue and read directly by the percent calculations and by
     * getTotal; a stale value here makes tax, tip, tech fee, commission and promo stale too.
     */
    var subTotal: Double = 0.toDouble()
    /**
     * Counted inside subTotal but taken back out of the base for percent tax, tip, tech fee and
     * promo; percent commission uses the full subTotal.
     */
    var addOnPrice: Double = 0.toDouble()
    var airportSurcharge: Double = 0.toDouble()
    /**
     * Without airportFeeEdit, airportSurcharge counts only while this is true.
     */
    var airportActive: Boolean = false
    var tax: Double = 0.toDouble()
    var taxFee: Double = 0.toDouble()
    var tollFee: Double = 0.toDouble()
    var bookingFee: Double = 0.toDouble()
    var techFee: Double = 0.toDouble()
    /**
     * Surcharge used as-is when actualFare is false and rushHourFeeEdit is null.
     */
    var rushHour = 0.0
    var rushHourActive: Boolean = false
    var serviceFee: Double = 0.0
    /**
     * Gates both additional services and fleet services: neither counts unless this is true and
     * its list is non-empty.
     */
    var serviceActive: Boolean = false
    var additionalServices: ArrayList<AdditionalFeeItem>? = null

    var fleetServices: ArrayList<AdditionalFeeItem>? = null
    /**
     * Added in getTotal only when getFleetServiceActive is true.
     */
    var fleetServiceFee: Double = 0.0


    var surchargeType: String? = null
    /**
     * Stored as a number; isBookingFeeActive treats only the value 1 as active.
     */
    var bookingFeeActive: Int = 0
    var techFeeType: String? = null


    /**
     * Null or empty fleetServices gives false even when serviceActive is true.
     */
    fun getFleetServiceActive(): Boolean {
        return serviceActive && fleetServices != null && !fleetServices.isNullOrEmpty()
    }
    var isMinimum: Int = 0

    var minimum: Double = 0.0

    var isFarmOut: Boolean = false
    var meetDriverFee: Double = 0.toDouble()
    var techFeeActive: Boolean = false
    var pickupAddressDetails: BookingLocation.AddressDetails? = null
    var destinationAddressDetails: BookingLocation.AddressDetails? = null
    var meetDriverActive: Boolean = false
    var rideSharing: Boolean = false

    /**
     * True only when serviceActive is set and additionalServices holds at least one item.
     */
    fun isServiceActive(): Boolean {
        return serviceActive && (additionalServices != null && additionalServices?.isNotEmpty() == true)
    }

    /**
     * True only while serviceFeeEdit is null and at least one additional service has a type other
     * than "Compulsory", compared ignoring case.
     */
    fun editAdditionalService() : Boolean {
        var isEditService = this.serviceFeeEdit == null

        // case service is editable
        if (isEditService) {
            // On a null list, any yields null, so the comparison with true gives false.
            isEditService = additionalServices?.any { !"Compulsory".equals(it.type, true) } == true
        }

        return isEditService
    }

    var dispatchRideSharing: Boolean? = false


    /**
     * An edited value wins even when meetDriverActive is false, and an edit of 0.0 zeroes the fee
     * even when it is active.
     */
    fun getMeetDriverFeeValue(): Double {
        return if (meetDriverFeeEdit != null)
            meetDriverFeeEdit as Double
        else
            if (meetDriverActive) meetDriverFee else 0.0
    }

    var distanceTour: Double = 0.0

    var transactionStatus: String? = null

    var heavyTrafficActive: Boolean = false


    var couponType: String? = null


    var commissionType: String? = null
    /**
     * When true, promo, surcharge and commission are worked out from rates and types; when false,
     * the stored promoAmount, rushHour and bookingFee are used directly.
     */
    var actualFare: Boolean = false
    var promoAmount: Double = 0.toDouble()
    var couponValue: Double = 0.toDouble()
    var commissionValue: Double = 0.0

    /**
     * Cap on a percent promo; 0 or less means no cap. Amount-type coupons are not capped.
     */
    var maximumValue: Double = 0.0


    /**
     * Flat amount when techFeeType is "amount", otherwise a percent of subTotal minus addOnPrice.
     */
    var techFeeValue: Double = 0.toDouble()
    /**
     * Written as a side effect of getSurchargeValue, and only on its actualFare branch.
     */
    var dynamicSurcharge = 0.0
    /**
     * Multiplier on the basic fare; only the part above 1 is charged, so 1.5 on a fare of 20 adds
     * 10.
     */
    var surchargeParameter = 0.0
    var surchargeFee = 0.0
    /**
     * Percent rate: 8 here on a base of 100 gives a tax of 8.0.
     */
    var taxValue = 0.toDouble()
    var tip = 0.toDouble()
    var tipFee: Double = 0.toDouble()
    /**
     * Set by each getTotal call; true when the minimum fee replaced the summed total.
     */
    var isMinimumTotal: Boolean = false
    var paymentStatus: String? = null
    var total: Double = 0.toDouble()
    var totalCharged: Double = 0.toDouble()
    var tipActive: Boolean = false
    var taxActive: Boolean = false

    var qrName: String? = null
    var qrImage: String? = null
    var passengerAvatar: String? = null
    var paidBy: String? = null
    var editBasicFare: Boolean = false
    var editOtherFees: Boolean = false
    var editTax: Boolean = false
    var editTip: Boolean = false

    var authAmount: Double = 0.toDouble()

    var transferredAmount: Double = 0.toDouble()


    var changedAmount: Double = 0.toDouble()
    var cashReceived: Double = 0.toDouble()

    var addNote: Boolean = false
    var otherFeeActive: Boolean = false
    var otherFeeDetail: String? = null
    var otherFeeDriverCanInput: Double = 0.toDouble()
    var otherFeeLimitDriverInputActive: Boolean = false

    var tollFeeActive: Boolean = false
    var tollFeeDriverCanInput: Double = 0.toDouble()
    var tollFeeLimitDriverInputActive: Boolean = false

    /**
     * Reset to 0 and recomputed by every getTotal call; getTotalAffiliate reads whatever the last
     * call left here.
     */
    var creditTransactionFee = 0.0
    var creditTransactionFeePercent: Double = 0.0
    var creditTransactionFeeAmount: Double = 0.0


    /**
     * Override fields: null means not overridden, while any non-null value replaces the computed
     * component and turns off editing of that component.
     */
    var basicFareEdit: Double? = null
    var meetDriverFeeEdit: Double? = null
    var airportFeeEdit: Double? = null
    var rushHourFeeEdit: Double? = null
    var techFeeEdit: Double? = null
    var bookingFeeEdit: Double? = null
    var taxEdit: Double? = null
    var tipEdit: Double? = null


    var serviceFeeEdit: Double? = null
    var grossEarning : Double? =null


    /**
     * Set through setTaxEdit and setTipEdit; these take priority over taxEdit and tipEdit, and
     * isNotEditFare does not check them.
     */
    var localEditTax : Double? = null
    var localEditTip : Double? = null


    /**
     * Editable only when the flag allows it and no basic-fare override is stored yet.
     */
    fun isEditBasicFareEnable(): Boolean {
        return editBasicFare && basicFareEdit == null
    }


    fun isEditOtherFeesEnable(): Boolean {
        return editOtherFees && otherFeesEdit == null
    }

    fun isEditHeavyTrafficEnable(): Boolean {
        return heavyTrafficActive
    }

    fun isEditOtherFeesNote(): Boolean {
        return addNote
    }

    fun isEditTaxEnable(): Boolean {
        return editTax && taxEdit == null
    }

    fun isEditTipEnable(): Boolean {
        return editTip && tipEdit == null
    }

    /**
     * Unlike the other fees, there is no permission flag here; only a stored tollFeeEdit turns
     * editing off.
     */
    fun isEditTollFeeEnable(): Boolean {
        return tollFeeEdit == null
    }

    /**
     * True only when all twelve override fields listed here are null; any single stored override
     * makes it false.
     */
    fun isNotEditFare(): Boolean {
        return basicFareEdit == null && airportFeeEdit == null && meetDriverFeeEdit == null && rushHourFeeEdit == null &&
                techFeeEdit == null && bookingFeeEdit == null && taxEdit == null && tipEdit == null &&
                otherFeesEdit == null && promoAmountEdit == null && tollFeeEdit == null && serviceFeeEdit == null
    }


    var otherFees: Double = 0.0
    var otherFeesEdit: Double? = null
    var tollFeeEdit: Double? = null

    var promoCode: String? = null
    var promoAmountEdit: Double? = null

    var paidByWallet: Double? = null
    var walletName: String? = null

    var paidByOtherMethod: Double? = null
    /**
     * getTotal deducts the wallet balance from the fee base only when this is non-null and not -1.
     */
    var primaryPartialMethod: Int? = null

    var firstRqPaymentType: Int? = null


    var paymentType: Int = 0

    /**
     * getTotal raises the total to minimum only when this is true.
     */
    var keepMinFee = false

    var itemValue: Double = 0.0


    /**
     * Any value other than 1, including 0 or 2, counts as inactive.
     */
    fun isBookingFeeActive() : Boolean {
        return bookingFeeActive == 1
    }



    /**
     * Only assigns techFeeValue; how it is applied depends on techFeeType and techFeeActive in
     * getGetTechFeeValue.
     */
    fun setGetTechFeeValue(techFee: Double) {
        techFeeValue = techFee
    }

    var vehicleImageRequest: String? = ""

    var transferredChangeByWallet: Double? = null
    var trackingLog: Boolean = false
    var delivery : Boolean = false
    var deliveryInfo : DeliveryOrder? = null
    var travellerSignature : Boolean =false
    var totalOrder : Double = 0.0

    var shortTripChanged: Boolean = false
    /**
     * Added to the total after the minimum-fee check in getTotal; null counts as 0, and
     * isMarkupPrice is true only when it is above 0.
     */
    var markupDifference: Double? = 0.0
    /**
     * Taken out of the credit-fee base in getTotal for partial wallet payments; null counts as 0.
     */
    var paxWalletBalance: Double? = 0.0
    var driverCreditBalance: Double? = 0.0

    var qupBuyPrice: Double? = 0.0
    var qupPreferredAmount: Double? = 0.0

    var otherFeesDetails: String = ""

    var carTypeService: String? = ""

    var typeBooking: String? = ""

    var partnerCommission: Double = 0.0


    /**
     * True when carTypeService matches "rideHailing" and typeBooking does not match "intercity",
     * both compared through isEqualIgnoreCase.
     */
    fun isTransport(): Boolean {
        return isEqualIgnoreCase("rideHailing", carTypeService) && !isEqualIgnoreCase("intercity", typeBooking)
    }

    /**
     * Case-insensitive match on "food" or "mart"; a null carTypeService gives false.
     */
    fun isFood(): Boolean {
        return "food".equals(carTypeService, true) || "mart".equals(carTypeService, true)
    }



    /**
     * Two receipts with the same bookId are equal even if every fare differs, and two with null
     * bookId are also equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Receipt && other.bookId == bookId
    }

    override fun hashCode(): Int {
        // Null bookId hashes to 0, which keeps this consistent with equals.
        return bookId?.hashCode() ?: 0
    }

    /**
     * An edited promo wins. Otherwise, with actualFare, a non-positive subTotal or couponValue
     * gives 0, an "amount" coupon gives couponValue as-is, and a percent coupon gives (subTotal −
     * addOnPrice) × couponValue / 100 rounded to 2 places. For example, subTotal 60, addOnPrice 10
     * and coupon 15 give 7.5, or 5 if maximumValue is 5. Without actualFare, promoAmount is
     * returned.
     */
    fun getPromoValueBaseOnSubTotal() : Double {
        return promoAmountEdit?: (if (actualFare)  {
            if ((subTotal <= 0) || (couponValue <= 0))
                0.0
            else {
                if ("amount".equals(couponType, true))
                    couponValue
                else {
                    // Example: (110 − 10) × 12.5 / 100 = 12.5 before the cap check.
                    val totalPromo: Double = CurrencyFormatter.roundToPlaces((subTotal - addOnPrice)* couponValue / 100, 2)

                    // the promo is capped at maximumValue when one is set
                    if ((maximumValue > 0) && (totalPromo > maximumValue))
                        this.maximumValue
                    else
                        CurrencyFormatter.roundToPlaces((subTotal - addOnPrice) * couponValue / 100, 2)
                }
            }
        } else {
            promoAmount
        })
    }



    /**
     * Local edit first, then taxEdit, then a percent of subTotal minus addOnPrice if taxActive,
     * otherwise 0. For example, subTotal 110, addOnPrice 10 and taxValue 8 give 8.0.
     */
    fun getTaxValueBaseOnSubTotal() : Double {
        return localEditTax ?: taxEdit ?: if (taxActive) CurrencyFormatter.roundToPlaces((subTotal - addOnPrice)* taxValue / 100, 2) else 0.0
    }
    /**
     * Same order as tax: local edit, then tipEdit, then tip percent of subTotal minus addOnPrice
     * when tipActive, else 0.
     */
    fun getTipValue(): Double {
        return localEditTip ?: tipEdit ?: if (tipActive) CurrencyFormatter.roundToPlaces((subTotal - addOnPrice)* tip / 100, 2) else 0.0
    }

    /**
     * Writes localEditTax rather than taxEdit, so isEditTaxEnable and isNotEditFare do not change.
     */
    fun setTaxEdit(value: Double) {
        localEditTax = value
    }

    /**
     * Writes localEditTip rather than tipEdit, so isEditTipEnable and isNotEditFare do not change.
     */
    fun setTipEdit(value: Double) {
        localEditTip = value
    }

    /**
     * @param roundedDigit digits and rounding mode passed to [CurrencyFormatter.roundByMode]
     */
    fun getTotal(roundedDigit: FleetInfo.RoundingRule?, paidByExternalMethod: Int? = null): Double {
        // Uses the stored subTotal without rebuilding it; surcharge, heavy traffic, other fees and
        // service fee reach the total only through that field.
        var total = 0.0

        val merchantReferralBalance = this.markupDifference?: 0.0
        val paxWalletBal = this.paxWalletBalance?: 0.0

        // The promo is subtracted below, so a promo larger than the other components can drive the
        // total negative.
        val promoFare = getPromoValueBaseOnSubTotal()

        val fleetServicePrice = if (getFleetServiceActive()) {
            fleetServiceFee
        } else {
            0.0
        }

        // Cleared first so repeated calls do not stack fees from earlier calls.
        creditTransactionFee = 0.0

        // Example: subTotal 50, airport 5, toll 0, tax 4, tip 0, tech 1, commission 2 and promo 3
        // give 59.
        total +=  subTotal + getAirportSurchargeValue() .toDouble() +
            getMeetDriverFeeValue() + getTollFeeValue() + getTaxValueBaseOnSubTotal() +
            getTipValue() +  getGetTechFeeValue().toDouble() +
                getGetCommissionValue().toDouble() + fleetServicePrice - promoFare

        // Applies only with keepMinFee; a total equal to the minimum also sets isMinimumTotal.
        // Example: minimum 60 with a sum of 59 gives 60.
        if (total <= minimum && this.keepMinFee) {
            total = minimum
            isMinimumTotal = true
        } else {
            isMinimumTotal = false
        }

        // Added after the minimum check, so markup always adds to a raised minimum rather than
        // being absorbed by it.
        total += merchantReferralBalance

        // the wallet part is left out only when computing the credit transaction fee
        val chargedTotal = if (primaryPartialMethod != null && primaryPartialMethod != -1 && paidByExternalMethod == 2) {
            // Example: a total of 100 with a wallet balance of 30 gives a fee base of 70; the
            // total itself stays 100.
            total - paxWalletBal
        } else {
            total
        }

        // The default null is not 0, so callers that pass nothing still get the fee. Only an
        // explicit 0 skips it, and the flat amount is added even when chargedTotal is not
        // positive.
        if (paidByExternalMethod!= 0) {
            if (chargedTotal > 0) {
                if (creditTransactionFeePercent > 0) {
                    // Example: 3 percent of 70 gives 2.1.
                    creditTransactionFee = creditTransactionFeePercent * chargedTotal * 0.01
                }
            }
            creditTransactionFee = (creditTransactionFee) + creditTransactionFeeAmount
        }

        var result = 0.0

        // Falls back to 2 digits when there is no rounding rule; a null mode is passed straight to
        // roundWithMode.
        val digit = roundedDigit?.digits ?: 2

        // A negative total returns 0.0 and drops the credit transaction fee; otherwise the total
        // plus fee is rounded together, for example 100 + 2.1 gives 102.1.
        if (total >= 0) {
            result = CurrencyFormatter.roundWithMode(total + creditTransactionFee, digit, roundedDigit?.mode)
        }
        return result
    }



    /**
     * Example with actualFare: basic fare 20, percent type and surchargeFee 10 give 2;
     * surchargeParameter 1.5 adds 10, so the result is 12 and dynamicSurcharge becomes 10. A
     * rushHourFeeEdit bypasses all of this.
     */
    fun getSurchargeValue(): Double {
        return if (rushHourFeeEdit != null) {
            rushHourFeeEdit as Double
        } else if (actualFare) {
            val surcharge = if ("percent".equals(surchargeType, true))
                CurrencyFormatter.roundToPlaces(getBasicFare() * surchargeFee / 100, 2)
            else
                surchargeFee
            val dynamic = if (surchargeParameter >= 1)
                // The percent and dynamic parts are each rounded to 2 places before they are added
                // together.
                CurrencyFormatter.roundToPlaces((surchargeParameter - 1) * getBasicFare(), 2)
            else
                0.0
            dynamicSurcharge = dynamic
            dynamic + surcharge
        } else {
            rushHour
        }
    }

    fun getHeavyTrafficValue(): Double {
        // Counted only while isHeavyTraffic is true; there is no edit override for this part.
        return if (isHeavyTraffic) heavyTraffic else 0.0
    }

    /**
     * Surcharge and percent-type fees use this value, so editing the basic fare changes them too.
     */
    fun getBasicFare(): Double {
        return basicFareEdit ?: fare
    }

    var isHeavyTraffic: Boolean  = false

    var heavyTraffic: Double = 0.0


    /**
     * Same override-then-flag order as the meet-driver fee.
     */
    fun getAirportSurchargeValue(): Double {
        return if (airportFeeEdit != null)
            airportFeeEdit as Double
        else
            if (airportActive) airportSurcharge else 0.0
    }

    /**
     * Not gated by otherFeeActive; the stored fee counts whenever there is no override.
     */
    fun getOtherFeesValue(): Double {
        return otherFeesEdit?:  otherFees
    }

    /**
     * Not gated by tollFeeActive; the stored toll counts whenever there is no override.
     */
    fun getTollFeeValue(): Double {
        return tollFeeEdit?: tollFee
    }

    /**
     * Example: techFeeValue 2 as a percent, with subTotal 110 and addOnPrice 10, gives 2.0; as
     * "amount" it gives 2 directly.
     */
    fun getGetTechFeeValue(): Double {
        return if (techFeeEdit != null)
            techFeeEdit as Double
        else
            if (!techFeeActive)
                0.toDouble()
            else {
                if ("amount".equals(techFeeType, true))
                    techFeeValue
                else
                    CurrencyFormatter.roundToPlaces((subTotal - addOnPrice) * techFeeValue / 100, 2)
            }
    }

    /**
     * A percent commission uses the whole subTotal, addOnPrice included. For example, subTotal 110
     * at 5 percent gives 5.5. Without actualFare the stored bookingFee is used.
     */
    fun getGetCommissionValue(): Double {
        return if (bookingFeeEdit != null)
            bookingFeeEdit as Double
        else
            if (!actualFare)
                bookingFee
            else
                if ("amount".equals(commissionType, true))
                    commissionValue
                else
                    CurrencyFormatter.roundToPlaces(subTotal * commissionValue / 100, 2)
    }

    /**
     * Resets and refills the subTotal field rather than only returning a value. The
     * getSurchargeValue call also updates dynamicSurcharge, so calling this has side effects.
     */
    fun getSubTotalValue(): Double {
        subTotal = 0.0
        subTotal += getBasicFare()
        subTotal += getSurchargeValue()
        subTotal += getHeavyTrafficValue()
        subTotal += getOtherFeesValue()
        subTotal += getServiceFeeValue()
        // Added in full here, while tax, tip, tech fee and percent promo subtract it again from
        // their base.
        subTotal += addOnPrice
        return subTotal
    }

    /**
     * True if any one subtotal component can still be changed; isEditHeavyTrafficEnable and
     * isEditOtherFeesNote return plain flags with no override check.
     */
    fun getSubTotalEditable(): Boolean {
        return isEditBasicFareEnable() || isEditOtherFeesEnable() || isEditHeavyTrafficEnable() || isEditOtherFeesNote() ||
                editAdditionalService()
    }

    /**
     * An edited service fee counts only while isServiceActive is true; with no services the result
     * is 0 even if serviceFeeEdit is set.
     */
    fun getServiceFeeValue(): Double {
        return if (!isServiceActive())
            0.0
        else
            serviceFeeEdit ?: serviceFee
    }

    /**
     * Uses the first name unless it is null or empty; in that case customerName is used, which may
     * itself be null.
     */
    fun getPsgName(): String? {
        return if (customerFirstName.isNullOrEmpty()) customerName else customerFirstName
    }


    var isPending = false

    var psgEmail : String? = null

    /**
     * toString is applied only after the empty check, so a null value never reaches it.
     */
    fun getTimeZoneDestination(): String {
        return if (TextUtils.isEmpty(timeZoneDestination))
            TimeZone.getDefault().id
        else
            timeZoneDestination.toString()
    }

    var bookingNotes: String? = null

    var canceller: String? = null

    /**
     * A no-argument constructor; every field starts at its declared default.
     */
    constructor() {}


    companion object {
        const val CANCELED_BY_PASSENGER = "passenger"
        const val CANCELED_BY_DRIVER = "driver"
        const val CANCELED_BY_DISPATCH = "dispatch"
        const val CANCELED_BY_MDISPATCHER = "mdispatcher"
        const val CANCELED_OPERATOR = "operator"
        const val CANCELED_BY_CORPORATE_ADMIN = "corpad"
        const val CANCELED_BY_CC = "cc"
        const val CANCELED_BY_API = "api"
        const val CANCELED_BY_DMC = "dmc"
        const val CANCELED_BY_MERCHANT = "merchant"
        const val CANCELED_BY_PARTNER = "partner"
        const val CANCELED_BY_WB = "webbooking"
        const val CANCELED_TIMEOUT = "timeout"

        /**
         * Returns a localized label. A non-empty transactionStatus replaces status unless status
         * is noshow, canceled or incident, so those three keep their own label over any payment
         * method.
         */
        fun getStatusLabel(context: Context, status: String?, canceller: String?, statusLabel: String? = null, transactionStatus: String? = null) : String {
            var newStatus: String? = status
            // no-show, canceled and incident bookings keep their own status
            if (!transactionStatus.isNullOrEmpty() && status?.lowercase() !in arrayOf(NO_SHOW, CANCELED, INCIDENT)) {
                newStatus = transactionStatus
            }

            // Typed Any? because branches yield either a string resource id or the caller's
            // statusLabel text.
            var statusString: Any? = when (newStatus?.lowercase()) {
                CANCELED -> {
                    // A null or unrecognized canceller falls to the passenger label, the same as
                    // "operator".
                    when (canceller?.lowercase()) {
                        CANCELED_BY_DRIVER -> {
                            R.string.canceled_by_driver
                        }
                        CANCELED_BY_PASSENGER, CANCELED_OPERATOR -> {
                            R.string.canceled_by_passenger
                        }
                        CANCELED_BY_DISPATCH -> {
                            R.string.cancel_by_dispatch
                        }
                        CANCELED_BY_MDISPATCHER -> {
                            R.string.cancel_by_mdispatch
                        }
                        CANCELED_BY_API -> {
                            R.string.canceled_by_api
                        }
                        CANCELED_BY_DMC -> {
                            R.string.canceled_by_dmc
                        }
                        CANCELED_BY_CC -> {
                            R.string.canceled_by_cc
                        }
                        CANCELED_BY_CORPORATE_ADMIN -> {
                            R.string.corp_cancel
                        }
                        CANCELED_BY_MERCHANT -> {
                            R.string.canceled_by_merchant
                        }
                        CANCELED_BY_PARTNER -> {
                            R.string.canceled_by_partner
                        }
                        CANCELED_BY_WB -> {
                            R.string.canceled_by_wb
                        }
                        CANCELED_TIMEOUT -> {
                            R.string.canceled_by_timeout
                        }
                        else -> {
                            R.string.canceled_by_passenger
                        }
                    }
                }
                NO_SHOW -> {
                    R.string.noshow
                }
                CompletedWithoutService -> {
                    R.string.completed_without_driver
                }
                PAX_WALLET -> {
                    R.string.wallet
                }
                // Both the "directbilling" and "directinvoicing" spellings map to the same label.
                DIRECT_INVOICING, DIRECT_INVOICING_2 -> {
                    R.string.direct_billing

                }
                CORPORATE_CARD -> {
                    R.string.corporate_card
                }
                QR_CODE -> {
                    R.string.qr_code
                }
                PREPAID -> {
                    R.string.corporate_prepaid
                }
                TNG_WALLET -> {
                    R.string.tng_ewallet
                }
                VIPPS -> {
                    R.string.wallet
                }
                PAY_DMC_CARD -> {
                    R.string.credit_external
                }
                MDISPATCHER_CARD -> {
                    R.string.partner_card
                }
                // Shows the caller's own label when one is given, otherwise the generic wallet
                // text.
                EXTERNAL_WALLET -> {
                    if (statusLabel.isNullOrEmpty())
                        R.string.wallet
                    else
                        statusLabel
                }
                FLEET_CARD -> {
                    R.string.fleet_card
                }
                INCIDENT -> {
                    R.string.incident
                }
                CASH -> {
                    R.string.cash
                }
                CASH_BY_SENDER -> {
                    R.string.cash_by_sender
                }
                CASH_BY_RECIPIENT -> {
                    R.string.cash_by_recipient
                }
                CREDIT -> {
                    R.string.personal_card
                }
                APPLE_PAY -> {
                    R.string.pay_with_apple_pay
                }
                else -> {
                    // Anything unmatched, including a null status, is shown as completed.
                    R.string.status_completed
                }
            }
            // Resource ids are resolved through the context; a plain string passes through
            // unchanged.
            statusString = if (statusString is Int) context.getString(statusString) else statusString.toString()
            return statusString
        }

        /**
         * Farm-out bookings always get the direct invoicing label, whatever the payment type.
         * Otherwise the type is lowercased in Locale.US and matched, and anything unmatched,
         * including null, is labelled cash.
         */
        fun getPaymentLabel(context: Context,paymentType: String?, statusLabel: String?, isFarmout: Boolean): String {
            if (isFarmout) return context.getString(R.string.direct_invoicing)
            var statusString: Any?

            statusString = when (paymentType?.lowercase(Locale.US)) {
                CASH -> {
                    R.string.cash
                }
                PAX_WALLET -> {
                    R.string.wallet
                }
                DIRECT_INVOICING -> {
                    R.string.direct_invoicing
                }
                CORPORATE_CARD -> {
                    R.string.corporate_card
                }
                PREPAID -> {
                    R.string.corporate_prepaid
                }
                QR_CODE -> {
                    R.string.qr_code
                }
                TNG_WALLET -> {
                    R.string.tng_ewallet
                }
                VIPPS -> {
                    R.string.wallet
                }
                PAY_DMC_CARD -> {
                    R.string.credit_external
                }
                MDISPATCHER_CARD -> {
                    R.string.partner_card
                }

                EXTERNAL_WALLET -> {
                    if (statusLabel.isNullOrEmpty())
                        R.string.wallet
                    else
                        statusLabel
                }
                // The fleet card shows the external card label here, while getStatusLabel shows
                // the fleet card label for the same value.
                FLEET_CARD -> {
                    R.string.external_card
                }
                APPLE_PAY -> {
                    R.string.apple_pay
                }
                CREDIT -> {
                    R.string.personal_card

                }
                else -> {
                    R.string.cash
                }
            }

            statusString = if (statusString is Int) context.getString(statusString) else statusString.toString()

            return statusString
        }

        /**
         * Farm-out returns the direct icon straight away. Otherwise the match is on
         * firstRqPaymentType, where 5, 7 and 8 are matched as literals, and a null or unlisted
         * value falls to the card-brand icon for the stored card type.
         */
        fun getPaymentTypeIcon(receipt: Receipt): Int {
            if (receipt.isFarmOut) {
                return R.drawable.ic_direct
            }
            var icon: Int = R.drawable.ic_direct

            when (receipt.firstRqPaymentType) {
                PAY_BY_PASSENGER, PAY_BY_CASH_BY_SENDER, PAY_BY_CASH_BY_RECIPIENT -> {
                    icon = R.drawable.ic_cash
                }
                PAY_BY_TNG_WALLET -> {
                    icon = R.drawable.ic_tng_wallet
                }
                5 -> {
                    icon = R.drawable.ic_direct
                }
                7 -> {
                    icon = R.drawable.ic_pre_paid
                }
                PAY_BY_DIRECT_BILLING -> {
                    icon = R.drawable.ic_extenal
                }
                8 -> {
                    icon = R.drawable.ic_qr_code
                }
                PAY_BY_QR_CODE -> {
                    // Returns 0, which is not a drawable id, so the caller gets no icon for this
                    // type.
                    icon = 0
                }
                PAY_BY_PAX_WALLET -> {
                    icon = R.drawable.ic_wallet
                }
                PAY_BY_VIPPS -> {
                    icon = R.drawable.ic_wallet
                }
                else -> {
                    icon = getCardBrandIcon(receipt.creditInfo?.cardType)
                }
            }
            return icon
        }

        /**
         * Uses hydraPaymentMethod when it is non-empty, otherwise transactionStatus. Anything
         * unmatched, including null, falls back to the card-brand icon.
         */
        fun getTransactionStatusIcon(receipt: Receipt): Int {
            var icon = 0

            val provider = if (!receipt.hydraPaymentMethod.isNullOrEmpty())
                receipt.hydraPaymentMethod
            else
                receipt.transactionStatus
            when (provider?.lowercase(Locale.US)) {
                QR_CODE -> {
                    icon = R.drawable.ic_qr_code
                }
                TNG_WALLET -> {
                    icon = R.drawable.ic_tng_wallet
                }
                VIPPS -> {
                    icon = R.drawable.ic_wallet
                }
                PAX_WALLET -> {
                    icon = R.drawable.ic_wallet
                }
                CASH -> {
                    icon = R.drawable.ic_cash
                }
                PREPAID -> {
                    icon = R.drawable.ic_pre_paid
                }

                CASH_BY_SENDER -> {
                    icon = R.drawable.ic_cash
                }
                CASH_BY_RECIPIENT -> {
                    icon = R.drawable.ic_cash
                }
                FLEET_CARD -> {
                    icon = R.drawable.ic_extenal
                }
                DIRECT_INVOICING -> {
                    icon = R.drawable.ic_direct
                }
                DIRECT_INVOICING_2 -> {
                    icon = R.drawable.ic_direct
                }
                // No-show, canceled, incident and Apple Pay all return 0, meaning no icon.
                NO_SHOW -> {
                    icon = 0
                }
                CANCELED -> {
                    icon = 0
                }
                INCIDENT -> {
                    icon = 0
                }
                APPLE_PAY -> {
                    icon = 0
                }
                else -> {
                    icon = getCardBrandIcon(receipt.creditInfo?.cardType)
                }
            }
            return icon
        }

        /**
         * The string constants are all lowercase because callers lowercase their input before
         * comparing; the PAY_BY_ numbers are compared with firstRqPaymentType.
         */
        const val CompletedWithoutService = "completedwithoutservice"
        const val PAY_BY_VIPPS= 20
        const val VIPPS = "vippsewallet"
        const val PAY_BY_PASSENGER =1
        const val PAY_BY_CASH = 0
        const val PAY_BY_INPUT = 2
        const val PAY_BY_FLEET_CARD = 3
        const val PAY_BY_SWIPE_CARD = 4
        const val PAY_BY_DIRECT_BILLING = 6
        const val PAY_BY_QR_CODE = 9
        const val PAY_BY_PRE_PAID = 8
        const val PAY_BY_APPLE = 10
        const val PAY_BY_PAX_WALLET = 13
        const val PAY_EXTERNAL_WALLET = 21
        const val PAY_BY_TNG_WALLET = 14
        const val PAY_BY_DMC_CARD = 12
        const val PAY_BY_CASH_BY_SENDER = 16
        const val PAY_BY_CASH_BY_RECIPIENT = 17
        const val CASH = "cash"
        const val PAX_WALLET = "paxwallet"
        const val TNG_WALLET = "tngewallet"
        const val QR_CODE = "qrcode"
        const val NO_SHOW = "noshow"
        const val DIRECT_INVOICING = "directbilling"
        const val DIRECT_INVOICING_2 = "directinvoicing"
        const val CORPORATE_CARD = "corporatecard"
        const val PREPAID = "prepaid"
        const val PAY_DMC_CARD = "creditcardexternal"
        const val MDISPATCHER_CARD = "mdispatchercard"
        const val EXTERNAL_WALLET = "externalwallet"
        const val FLEET_CARD = "fleetcard"
        const val CANCELED = "canceled"
        const val INCIDENT = "incident"
        const val CASH_BY_SENDER = "cashbysender"
        const val CASH_BY_RECIPIENT = "cashbyrecipient"
        const val APPLE_PAY = "applepay"
        const val CREDIT = "credit"

        const val CAB_HAILING = "Car-hailing"

    }

    /**
     * A null markupDifference counts as no markup.
     */
    fun isMarkupPrice() : Boolean {
        return markupDifference?.let{
            it > 0.0
        }?: false
    }

    /**
     * Trims and ignores case before comparing with "referral"; a null promoCustomerType gives
     * false.
     */
    fun isFounderFund(): Boolean {
        return "referral".equals(promoCustomerType?.trim(), true)
    }


    var promoCustomerType : String? = null


    /**
     * Sums toll, qupBuyPrice and qupPreferredAmount, with null counting as 0. For example, 5 + 40
     * + 3 = 48.
     */
    fun getTotalAffiliate(rounding: FleetInfo.RoundingRule?): Double {
        var price = getTollFeeValue() + (qupBuyPrice ?: 0.0) + (qupPreferredAmount ?: 0.0)
        var totalAffiliate = 0.0

        val digit = rounding?.digits ?: 2

        // A negative sum returns 0.0 without adding the fee.
        if (price >= 0) {
            // Uses the fee left by the last getTotal call, or 0 if getTotal has not run yet.
            // Example: 48 + 1.44 rounds to 49.44.
            price += creditTransactionFee

            totalAffiliate = CurrencyFormatter.roundWithMode(price, digit, rounding?.mode)

        }

        return totalAffiliate
    }


}
