/*
 * Click handler that cancels the given bottom sheet dialog, ignoring the clicked view.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissSheetAction(private val dialog: BottomSheetDialog) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.cancel()
    }
}
