/*
 * Click handler that cancels the dialog and does nothing when the dialog is null.
 */
package unnamed

import android.app.Dialog
import android.view.View

class CancelDialogClick(private val dialog: Dialog?) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog?.cancel()
    }
}
