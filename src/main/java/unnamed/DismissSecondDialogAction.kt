/*
 * View click handler that cancels the dialog passed in at construction.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import android.view.View

class DismissSecondDialogAction(private val dialog: AlertDialog) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.cancel()
    }
}
