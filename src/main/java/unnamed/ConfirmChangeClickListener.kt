/*
 * On click, starts waiting for a change payment. It locks the action buttons, hides the yes,
 * message and resend views and shows a waiting message. It then starts the fragment's timer and
 * asks the view model for a pre-authorization on this booking and return code.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ydrive.driver.R

internal class ConfirmChangeClickListener(
    private val btnNo: Button,
    private val btnPartial: Button,
    private val btnTopUp: Button,
    private val btnCash: Button,
    private val btnYes: Button,
    private val tvMsg: TextView,
    private val btnReSend: Button,
    private val fragment: PaymentFragment,
    private val tvWaiting: TextView,
    private val book: Book, private val returnCode: Int
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        btnNo.isEnabled = false
        btnPartial.isEnabled = false
        btnTopUp.isEnabled = false
        btnCash.isEnabled = false
        // Yes is hidden rather than disabled, unlike the four buttons above it.
        btnYes.hideView()
        tvMsg.hideView()
        btnReSend.hideView()
        fragment.showCashPartialButtons(btnCash, btnPartial, true)
        tvWaiting.setText(R.string.waiting_for_change_payment)
        tvWaiting.showView()
        // The timer gets the same buttons that were just disabled.
        fragment.startTimer(btnYes, btnNo, btnPartial, btnCash, btnReSend, btnTopUp)
        (fragment.viewModel!! as BooksViewModel).requestPreAuth(
            fragment.bookId,
            book.psgUserId,
            returnCode,
            CurrencyFormatter.format(book.currencyISO, fragment.getTotal()),
            CurrencyFormatter.format(book.currencyISO, fragment.receipt?.authAmount ?: 0.0),
            null,
            fragment.getTotal(),
            book.currencyISO
        )
    }
}
