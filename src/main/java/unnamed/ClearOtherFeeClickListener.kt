package unnamed

import android.view.View
import android.widget.EditText

/**
 * On click, clears the fee field by setting null text, which EditText shows as empty.
 */
internal class ClearOtherFeeClickListener(private val edtOtherFee: EditText) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        edtOtherFee.setText(null)
    }
}
