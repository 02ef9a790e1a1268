package unnamed

import android.app.Dialog
import android.view.View

internal class CancelDialogClick(private val dialog: Dialog?) : (View) -> Unit {
    override operator fun invoke(it: View) {
        dialog?.cancel()
    }
}
