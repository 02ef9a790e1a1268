/*
 * Click handler that cancels the stored dialog, whatever view triggered it.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import android.view.View

class DismissSosDialogAction(private val sosDialog: AlertDialog) : (View) -> Unit {

    override fun invoke(it: View) {
        sosDialog.cancel()
    }
}
