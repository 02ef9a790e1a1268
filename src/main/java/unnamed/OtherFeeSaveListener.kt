/*
 * Saves a fee edited in the dialog. It parses the field, writes the value to the receipt field
 * that matches the fee type, recomputes totals, pushes the receipt to the view model and shows the
 * formatted value. The dialog closes only when updateTotals reports success, so a failed update
 * leaves it open for another edit.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import android.widget.TextView

internal class OtherFeeSaveListener(
    private val edtOtherFee: EditText,
    private val type: PaymentFragment.FeeType,
    private val fragment: PaymentFragment,
    private val tvValue: TextView,
    private val dialog: AlertDialog
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Empty or non-numeric input returns at once, leaving the receipt, the label and the
        // dialog unchanged.
        val value = edtOtherFee.text.toString().toDoubleOrNull() ?: return
        // Any fee type not listed changes no receipt field, yet totals are still recomputed and
        // the label still updates.
        when (type) {
            PaymentFragment.FeeType.BASIC -> {
                fragment.receipt!!.fare = value
            }
            PaymentFragment.FeeType.TOLL -> {
                fragment.receipt!!.tollFee = value
            }
            PaymentFragment.FeeType.TIP -> {
                fragment.receipt!!.tipEdit = value
            }
            PaymentFragment.FeeType.TAX -> {
                fragment.receipt!!.taxEdit = value
            }
            PaymentFragment.FeeType.OTHER -> {
                fragment.receipt!!.otherFees = value
            }
            else -> {
            }
        }
        val success: Boolean = fragment.updateTotals()
        (fragment.viewModel!! as BooksViewModel).showReceipt(fragment.receipt!!)
        // The label shows the value as entered, even when updateTotals failed.
        tvValue.text = CurrencyFormatter.format(fragment.receipt!!.currencyISO, value)
        if (success) {
            dialog.cancel()
        }
    }
}
