package unnamed

import android.view.View

class CancelDialogClick(private val dialog: AppDialog) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.cancel()
    }
}
