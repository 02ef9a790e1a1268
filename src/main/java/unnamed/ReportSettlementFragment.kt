/*
 * Shows the settlement report as text rows, one per list entry: period, booking count, amount in
 * its currency and status. The observer is attached before loading starts.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

class ReportSettlementFragment @Inject constructor() : BaseFragment<ReportSettlementViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        // Any status other than "settled" reads as pending, and a null list shows the empty text.
        vm.report.observe(viewLifecycleOwner) { r ->
            showListItems(view, r.list?.map { getString(R.string.reports_settlement_row, it.from, it.to, it.totalBookings,
                CurrencyFormatter.formatCurrency(it.currencyISO, it.amount), getString(if (it.status == "settled") R.string.reports_settled else R.string.pending)) })
        }
        vm.loadReport(activity?.intent?.getStringExtra("Currency"))
    }
}
