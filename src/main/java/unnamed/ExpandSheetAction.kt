/*
 * Click handler that cancels the bottom sheet dialog, then asks the owning helper to set its sheet
 * to the expanded state.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExpandSheetAction(private val dialog: BottomSheetDialog, private val owner: BottomSheetHelper) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.cancel()
        owner.setSheetState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
