package unnamed

import android.view.View

internal class DismissAlterDialogListener(private val alterDialog: f0) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        alterDialog.cancel()
    }
}
