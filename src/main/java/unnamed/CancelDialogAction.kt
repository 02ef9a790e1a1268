/*
 * Click handler that cancels the wrapped dialog, whichever view was tapped.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import android.view.View

class CancelDialogAction(private val alertDialog: AlertDialog) : (View) -> Unit {

    override fun invoke(it: View) {
        alertDialog.cancel()
    }
}
