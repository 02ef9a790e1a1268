/*
 * Click handler that cancels the given bottom sheet dialog, whichever view was clicked.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class SheetCancelAltClickListener(
    private val dialog: BottomSheetDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
    }
}
