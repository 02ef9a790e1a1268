/*
 * Click handler that cancels the dialog first, then has the fragment refresh its recipients.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import android.view.View

class PhotoClickListener(private val alertDialog: AlertDialog, private val fragment: BookDetailFragment2): (View) -> Unit {

    override fun invoke(it: View) {
        alertDialog.cancel()
        fragment.refreshRecipients()
    }
}
