package unnamed

import com.ydrive.driver.R

object ErrorCode {
    // The message for a return code of `completeResult` (payment of a booking)
    fun getErrorResource(returnCode: Int, isDelivery: Boolean = false): Int = when (returnCode) {
        -1, 201, 543, 544, 546 -> R.string.waiting_for_payment
        113, 528 -> R.string.complete_wait_auth
        515, 519 -> R.string.error_payment_invalid
        // Codes not listed, 0 included, fall to the generic error chosen by isDelivery.
        525 -> R.string.error_payment_declined
        else -> if (isDelivery) R.string.error_complete_delivery else R.string.error_complete_payment
    }
}
