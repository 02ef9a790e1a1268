/*
 * A sheet button handler that closes the bottom sheet, answers the pending file-path callback with
 * null, which means no files, and then clears it.
 */
package com.ralvalix.driver.ui.main

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetDismissClearCallbackListener(
    private val dialog: BottomSheetDialog,
    private val activity: MainActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
        val callback = activity.filePathCallback
        callback?.onReceiveValue(null)
        activity.filePathCallback = null
    }
}
