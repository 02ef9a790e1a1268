package com.ralvalix.driver.ui.main

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetDismissClearCallbackListener(
    private val dialog: BottomSheetDialog,
    private val activity: MainActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
        val callback = MainActivity.getFilePathCallback(activity)
        callback?.onReceiveValue(null)
        MainActivity.setFilePathCallback(activity, null)
    }
}
