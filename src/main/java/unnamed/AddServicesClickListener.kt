/*
 * Applies the chosen add-on services to the open receipt when its view is clicked. It prices the
 * services in the receipt's currency and stores the same fee in both service-fee fields. It then
 * refreshes the two fee labels, saves the selection on the view model, recomputes the summary and
 * closes the dialog.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R

internal class AddServicesClickListener(
    private val services: ArrayList<AddServiceFee>,
    private val receipt: Receipt,
    private val fragment: PaymentFragment,
    private val alterDialog: AlertDialog
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val fee: Double = AddServiceFee.calculateFee(services, receipt.currencyISO)
        fragment.services = services
        // serviceFee and fleetServiceFee always get the same amount, so both labels below show
        // equal text.
        receipt.serviceFee = fee
        receipt.fleetServiceFee = fee
        fragment.requireView().findViewById<TextView>(R.id.tvAddServices).text =
            CurrencyFormatter.format(receipt.currencyISO, receipt.serviceFee)
        fragment.requireView().findViewById<TextView>(R.id.tv_addServices).text =
            CurrencyFormatter.format(receipt.currencyISO, receipt.fleetServiceFee)
        (fragment.viewModel!! as BooksViewModel).updateBookServices(receipt.bookId, services)
        // This must run after the receipt fields are set, so that the summary includes the new
        // fee.
        fragment.updateSummary()
        alterDialog.cancel()
    }
}
