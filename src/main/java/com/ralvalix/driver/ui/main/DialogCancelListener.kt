package com.ralvalix.driver.ui.main

import android.view.View
import unnamed.f0

class DialogCancelListener(
    private val dialog: f0
) : (View) -> Unit {
    override fun invoke(view: View) = dialog.cancel()
}
