/*
 * On click, picks the next step after a payment response: either complete the payment or refresh
 * the payment buttons.
 */
package unnamed

import android.view.View
import android.widget.Button

internal class PaymentResultClickListener(
    private val paymentResult: PaymentResponse,
    private val fragment: PaymentFragment,
    private val btnYes: Button,
    private val btnReSend: Button,
    private val btnNo: Button,
    private val btnPartial: Button,
    private val btnCash: Button,
    private val btnTopUp: Button,
    private val book: Book,
    private val returnCode: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Only an explicit cache value of false completes the payment. A null response, or a cache
        // value of true or null, passes the buttons, booking, return code and response to
        // updateButtonVisibility.
        if (paymentResult.response?.cache == false) {
            fragment.completePayment(false, fragment.paymentType, false)
        } else {
            fragment.updateButtonVisibility(
                btnYes,
                btnReSend,
                btnNo,
                btnPartial,
                btnCash,
                btnTopUp,
                book,
                returnCode,
                paymentResult
            )
        }
    }
}
