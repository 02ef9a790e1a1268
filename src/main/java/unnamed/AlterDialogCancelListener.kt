/*
 * A one-argument view callback that cancels the held alert dialog whenever invoked.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import android.view.View
import kotlin.jvm.internal.Lambda

class AlterDialogCancelListener(private val alterDialog: AlertDialog) : Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(view: View) = alterDialog.cancel()
}
