/*
 * Validates the top-up amount typed in the dialog. An amount outside min..maxTopUp shows a toast
 * and keeps the dialog open. A valid amount closes the dialog, then either submits a payment or
 * opens the return-change dialog, depending on whether the view model allows returning change.
 */
package unnamed

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ydrive.driver.R

internal class TopUpConfirmClickListener(
    private val edtAmount: EditText,
    private val min: Double,
    private val activity: FragmentActivity,
    private val fragment: PaymentFragment,
    private val maxTopUp: Double,
    private val dialog: AlertDialog,
    private val total: Double,
    private val paxBalance: Double
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        if (edtAmount.text.isNullOrEmpty() || edtAmount.text.toString() == ".") return
        val value = edtAmount.text.toString().toDouble()
        when {
            // Both bounds are inclusive and min is checked first. With min 10 and max 100, 9 shows
            // the minimum toast, 101 the maximum toast, and 10 and 100 pass.
            value < min -> {
                activity.showToast(
                    fragment.getString(
                        R.string.min_must_be,
                        CurrencyFormatter.format(fragment.receipt?.currencyISO, min)
                    ), true
                )
            }
            value > maxTopUp -> {
                activity.showToast(
                    fragment.getString(
                        R.string.max_must_be,
                        CurrencyFormatter.format(fragment.receipt?.currencyISO, maxTopUp)
                    ), true
                )
            }
            else -> {
                dialog.cancel()
                // When return change is allowed, type 1 submits total minus passenger balance
                // instead of the typed amount. For example, total 50 and balance 20 submit 30
                // whatever was entered. Every other type submits the typed amount.
                if ((fragment.viewModel!! as BooksViewModel).isReturnChangeAllowed) {
                    if (fragment.paymentType != null && fragment.paymentType!! == 1) {
                        fragment.submitPayment(
                            false,
                            fragment.paymentType,
                            false,
                            null,
                            total - paxBalance
                        )

                    } else {
                        fragment.submitPayment(
                            false,
                            fragment.paymentType,
                            false,
                            null,
                            value
                        )
                    }
                } else {
                    // When return change is not allowed, the amount is stored on the fragment. An
                    // amount exactly equal to min is submitted directly; any larger amount opens
                    // the return-change dialog with min passed as the third argument.
                    fragment.receivedAmount = value
                    if (fragment.receivedAmount != null && min == fragment.receivedAmount) {
                        fragment.submitPayment(
                            false,
                            fragment.paymentType,
                            false,
                            null,
                            value
                        )
                    } else {
                        fragment.showReturnChangeDialog(false, fragment.paymentType, min)
                    }
                }
            }
        }
    }
}
