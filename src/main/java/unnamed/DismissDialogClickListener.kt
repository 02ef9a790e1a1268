package unnamed

import android.view.View

internal class DismissDialogClickListener(private val dialog: f0) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        dialog.cancel()
    }
}
