/*
 * On click, submits a wallet payment and cancels any open return-change dialog. The inputted money
 * goes in the fourth argument for payment type 1, and in the fifth for any other type, including
 * null.
 */
package unnamed

import android.view.View

internal class WalletPaymentClickListener(
    private val paymentType: Int?,
    private val fragment: PaymentFragment,
    private val moneyInputted: Double
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (paymentType != null && paymentType == 1) {
            fragment.submitPayment(false, paymentType, false, moneyInputted, null, "wallet")
        } else {
            fragment.submitPayment(false, paymentType, false, null, moneyInputted, "wallet")
        }
        fragment.returnChangeDialog?.cancel()
    }
}
