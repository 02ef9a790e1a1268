/*
 * Shows an earnings report as one text line per row, read from the hosting activity's intent
 * rather than from fragment arguments. The report and a bundle holding the ISO currency code and
 * the screen title come from that intent. The first row is the total, then one row per statistics
 * entry, all handed to showListItems.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import javax.inject.Inject

// The earnings of the period picked on the report chart: the total, then each day's amount
class EarningFragment @Inject constructor() : BaseFragment<EarningViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = activity?.intent ?: return
        // Without a ReportResponse under "report" the list is never filled.
        val report = intent.getSerializableExtra("report") as? ReportResponse ?: return
        val bundle = intent.getBundleExtra("bundle")
        // A missing bundle or iso key passes an empty currency code to CurrencyFormatter.
        val iso = bundle?.getString("iso") ?: ""
        activity?.title = bundle?.getString("title")
        val rows = listOf(getString(R.string.total) + ": " + CurrencyFormatter.formatCurrency(iso, report.totalEarning.toDouble())) +
            report.statistics.orEmpty().map { "${it.date ?: ""}: ${CurrencyFormatter.formatCurrency(iso, it.totalEarning.toDouble())}" }
        showListItems(view, rows)
    }
}
