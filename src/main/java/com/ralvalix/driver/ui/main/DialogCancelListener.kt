/*
 * Closes the given AlertDialog by calling cancel() when the view it is attached to is clicked.
 */
package com.ralvalix.driver.ui.main

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogCancelListener(
    private val dialog: AlertDialog
) : (View) -> Unit {
    override fun invoke(view: View) = dialog.cancel()
}
