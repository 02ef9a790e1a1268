package unnamed

import android.view.View
import android.widget.EditText
import com.ydrive.driver.R

internal class TopUpConfirmClickListener(
    private val edtAmount: EditText,
    private val min: Double,
    private val activity: fm0,
    private val fragment: PaymentFragment,
    private val maxTopUp: Double,
    private val dialog: f0,
    private val total: Double,
    private val paxBalance: Double
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        if (edtAmount.text.isNullOrEmpty() || edtAmount.text.toString() == ".") return
        val value = edtAmount.text.toString().toDouble()
        when {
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
                if ((fragment.viewModel!! as BooksViewModel).isTopUpEnabled) {
                    if (fragment.paymentType != null && fragment.paymentType!! == 1) {
                        fragment.submitPaymentDefault(
                            false,
                            fragment.paymentType,
                            false,
                            null,
                            total - paxBalance
                        )

                    } else {
                        fragment.submitPaymentDefault(
                            false,
                            fragment.paymentType,
                            false,
                            null,
                            value
                        )
                    }
                } else {
                    fragment.receivedAmount = value
                    if (fragment.receivedAmount != null && min == fragment.receivedAmount) {
                        fragment.submitPaymentDefault(
                            false,
                            fragment.paymentType,
                            false,
                            null,
                            value
                        )
                    } else {
                        fragment.showReturnChange(false, fragment.paymentType, min)
                    }
                }
            }
        }
    }
}
