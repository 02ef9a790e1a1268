package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Cancels the held dialog on any click, with no other side effect.
 */
internal class DismissDialogClickListener(private val dialog: AlertDialog) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.cancel()
    }
}
