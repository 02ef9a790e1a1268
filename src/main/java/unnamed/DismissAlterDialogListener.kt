package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * On click, cancels the held dialog and does nothing else.
 */
internal class DismissAlterDialogListener(private val alterDialog: AlertDialog) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        alterDialog.cancel()
    }
}
