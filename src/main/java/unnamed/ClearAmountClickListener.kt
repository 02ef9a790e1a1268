package unnamed

import android.view.View
import android.widget.EditText

/**
 * On click, empties the amount field in place, keeping the same Editable.
 */
internal class ClearAmountClickListener(private val edtAmount: EditText) : Function1<View, Unit> {
    override fun invoke(it: View) {
        edtAmount.text.clear()
    }
}
