/*
 * Click handler that empties the amount field's text whenever any view is clicked.
 */
package unnamed

import android.view.View
import android.widget.EditText

class AmountClearListener(private val edtAmount: EditText) : (View) -> Unit {
    override fun invoke(it: View) {
        edtAmount.text.clear()
    }
}
