/*
 * Bottom-sheet option: closes the sheet, then completes payment with false as the first argument
 * and the fragment's current payment type. The card option passes true instead.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class CashOptionClickListener(
    private val builder: BottomSheetDialog,
    private val fragment: PaymentFragment
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        builder.cancel()
        fragment.completePayment(false, fragment.paymentType)
    }
}
