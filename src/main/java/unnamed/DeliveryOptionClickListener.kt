/*
 * On click, closes the sheet and completes a payment with false as the first argument, using a
 * payment type chosen from the booking's delivery info.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DeliveryOptionClickListener(
    private val builder: BottomSheetDialog,
    private val fragment: PaymentFragment,
    private val book: Book
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        builder.cancel()
        // The default type is 1. Type 17 is used only when delivery info exists and isShopForYou
        // is false, so null delivery info keeps 1.
        var paymentType = 1
        if (book.deliveryInfo != null && !book.deliveryInfo!!.isShopForYou()) {
            paymentType = 17
        }
        fragment.completePayment(false, paymentType)
    }
}
