/*
 * A sheet button handler that cancels the bottom sheet and then asks MainActivity to launch the
 * file chooser with option 3.
 */
package com.ralvalix.driver.ui.main

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetDismissTab3Listener(
    private val dialog: BottomSheetDialog,
    private val activity: MainActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
        activity.launchFileChooser(3)
    }
}
