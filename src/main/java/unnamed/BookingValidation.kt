/*
 * Holds the result of a booking validation, including one flag per check, and turns those flags
 * into something a caller can show. Info carries a nullable flag for each check. verifyResponse
 * walks the flags in a fixed priority and returns an Int code from the companion, a string
 * resource id, or a formatted message. Every class here is Serializable, so a result can be put
 * into an Intent or Bundle as a serializable extra.
 */
package unnamed

import android.content.Context
import com.ydrive.driver.R
import java.io.Serializable

/**
 * Class containing result of validation process with booking
 */
class BookingValidation : Serializable {

    var code: Boolean = false

    var info: Info? = null

    var booking: Book? = null


    data class Info(
            val onDemand: Boolean? = null,

            val coordinates: Boolean? = null,

            val checkDispatchType: CheckDispatchType? = null,

            val credit: Boolean? = null,

            val rate: Boolean? = null,

            val wallet: Boolean? = null,

            val limitPOBDistance: Boolean? = null,

            val bookID: String? = null,

            val vehicleType: Boolean? = null,

            val sameZone: Boolean? = null,

            val etaFare: EtaFare? = null,

            val notBlackList: Boolean? = null,

            val pickUpTime: Boolean? = null,

            val rqPaymentType: Boolean? = null,

            val outstandingPayment: Boolean? = null,

            val recurringTimeRange: Boolean? = null,

            val currencyISO: String? = null,

            val vehicleImageRequest: String? = null,

            var driverBalance: BalanceResult? = null,

            ) : Serializable {

        /**
         * Returns an error code constant, a string resource id or a ready message for the first failed check
         */
        fun verifyResponse(context: Context): Any {
            // Only an explicit false fails a check, and a null flag passes like true. Branches are
            // tried top to bottom, so with outstandingPayment and wallet both false the result is
            // OUT_STANDING_PAYMENT (12), not WALLET_BALANCE_NOT_ENOUGH.
            return when {

                outstandingPayment == false -> OUT_STANDING_PAYMENT

                limitPOBDistance == false -> LIMIT_POB_DISTANCE

                onDemand == false -> LIMIT_ON_DEMAND

                // Resource ids and the companion codes are both Int, so the returned Any does not
                // tell them apart by type.
                rqPaymentType == false -> R.string.error_payment_invalid

                wallet == false -> WALLET_BALANCE_NOT_ENOUGH

                credit == false -> CREDIT_REQUIRE

                // A zone mismatch and a blacklist hit give the same message.
                sameZone == false || notBlackList == false -> R.string.error_booking_service_available

                rate == false -> NO_RATE_ASSIGN

                else -> {
                    // Reached only when no flag is false. The deposit fare is looked up in the
                    // zone's currency, and a null driverBalance or driverDeposit makes fare null.
                    val fare = driverBalance?.driverDeposit?.getFare(driverBalance?.zoneCurrencyISO)

                    // The message is used only when the lookup yields a non-empty fare.
                    if (!fare.isNullOrEmpty()) {
                        context.getString(R.string.low_wallet_not_start_job, fare)

                    } else {
                        // Neither a failed check nor a fare is available to explain, so a generic
                        // server error id is returned.
                        R.string.error_server_unavailable
                    }

                }
            }
        }

    }

    data class EtaFare(val value: Long? = null) : Serializable

    data class CheckDispatchType(
            val dispatchType: Long? = null) : Serializable

    /**
     * Codes run from 1 to 29, and verifyResponse returns six of them: 5, 6, 7, 11, 12 and 13.
     */
    companion object {
        const val PICK_DIFF_DESTINATION = 1
        const val DESTINATION_REQUIRE = 2
        const val RIDE_SHARING_AVIS = 3
        const val TIME_PICKUP_REQUIRE = 4
        const val LIMIT_ON_DEMAND = 5
        const val NO_RATE_ASSIGN = 6
        const val CREDIT_REQUIRE = 7
        const val NO_PAYMENT_SELECTED = 8
        const val HAS_BOOK_ON_DEMAND = 9
        const val RIDE_SHARING = 10
        const val WALLET_BALANCE_NOT_ENOUGH = 11
        const val OUT_STANDING_PAYMENT = 12
        const val LIMIT_POB_DISTANCE = 13
        const val DIFF_PU_COUNTRY = 14
        const val DO_NOT_SUPPORT = 15
        const val PU_DIFF_EX_DO = 16
        const val EX_DO_DIFF_DO = 17
        const val EX_DO_COUNTRY = 18
        const val EXTRA_DO_NOT_SUITE = 19
        const val SUPER_NO_SERVICE = 20
        const val PICKUP_NO_SERVICE = 21
        const val PICKUP_NO_CAR_TYPE = 22
        const val CONFIRM_PAY = 23
        const val CAR_NO_SUPPORT_PERSONAL = 24
        const val CAR_NO_SUPPORT_BUSINESS = 25
        const val HOURLY_TIME_PICKUP_REQUIRE = 26
        const val WALLET_BALANCE_NOT_ENOUGH_BUT_BOOKABLE = 27
        const val CROSS_FLEET_ZONE = 28
        const val LIMITED_ITEM_VALUE = 29
    }

}
