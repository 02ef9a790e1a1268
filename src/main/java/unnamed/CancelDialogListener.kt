/*
 * On click, cancels the dialog and then asks the fragment to hide the soft keyboard.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CancelDialogListener(
    private val dialog: AlertDialog,
    private val fragment: PaymentFragment
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.cancel()
        fragment.hideKeyboard()
    }
}
