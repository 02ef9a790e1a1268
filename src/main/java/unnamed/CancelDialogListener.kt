package unnamed

import android.view.View

internal class CancelDialogListener(
    private val dialog: f0,
    private val fragment: PaymentFragment
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.cancel()
        fragment.resetPayment()
    }
}
