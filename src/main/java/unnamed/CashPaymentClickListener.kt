/*
 * On click, submits a cash payment through the fragment, then cancels the return-change dialog if
 * one is open.
 */
package unnamed

import android.view.View

internal class CashPaymentClickListener(
    private val paymentType: Int?,
    private val fragment: PaymentFragment,
    private val partial: Boolean,
    private val moneyInputted: Double,
    private val paxAmount: Double
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // For payment type 1, the inputted money goes in the fourth argument and the fifth is
        // null. For any other type, including null, paxAmount goes in the fifth and the fourth is
        // null.
        if (paymentType != null && paymentType == 1) {
            fragment.submitPayment(
                partial,
                paymentType,
                false,
                moneyInputted,
                null,
                "cash"
            )
        } else {
            fragment.submitPayment(
                partial,
                paymentType,
                false,
                null,
                paxAmount,
                "cash"
            )
        }
        fragment.returnChangeDialog?.cancel()
    }
}
