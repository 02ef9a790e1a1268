/*
 * Shows the wallet history as plain text rows. Each row is the formatted date, the description and
 * the amount in its own currency. The list is filled from the view model's history page, which is
 * loaded once each time the view is created.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

// The credit wallet's transactions, newest first: date, what it was, amount
class CreditTransactionHistoryFragment @Inject constructor() : BaseFragment<TransactionHistoryViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a view model nothing is observed or loaded.
        val vm = viewModel ?: return
        vm.history.observe(viewLifecycleOwner) { page ->
            if (page == null) activity?.showToastFromResource(R.string.error_connection, true)
            // A null page means the load failed. The toast has already been shown, and the list is
            // given null.
            showListItems(view, page?.list?.map {
                "${DateUtils.formatDate(it.date.orEmpty())}  ${it.description.orEmpty()}  ${CurrencyFormatter.formatCurrency(it.currencyISO, it.amount)}"
            })
        }
        // Requests entries from offset 0, at most 50, once per view creation.
        vm.loadHistory(0, 50)
    }
}
