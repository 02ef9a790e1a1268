/*
 * Click handler that cancels the given bottom sheet when its view is tapped.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelBottomSheetClick(private val dialog: BottomSheetDialog) : (View) -> Unit {
    override fun invoke(v : View) {
        dialog.cancel()
    }
}
