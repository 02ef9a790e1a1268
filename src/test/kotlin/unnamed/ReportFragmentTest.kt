package unnamed

import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// the report tab totals the net earnings of the driver's completed bookings in the picked week (getReport)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ReportFragmentTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun total(report: ReportFragment, amount: Double): String? {
        // The formatted text is compared, so the check follows the formatter's currency symbol and
        // locale.
        val text = CurrencyFormatter.formatCurrency("USD", amount)
        // Waits until the total shows exactly this amount, since an earlier value may show first.
        return await { report.requireView().findViewById<TextView>(R.id.tvTotal).text.toString().takeIf { it == text } }
    }

    // B0990, B0991, B0992 and B0993 closed minutes ago: 20 + 25.5 + 8.5 + 10; the canceled B0980 earns nothing
    @Test
    fun reportTabShowsThisWeeksEarnings() {
        val (_, report) = openReportTab(backend)
        assertEquals(CurrencyFormatter.formatCurrency("USD", 64.0), total(report, 64.0))
    }

    // The week tabs: last week has only B0985 (8 days ago), four weeks ago nothing
    @Test
    fun eachWeekTabTotalsOnlyItsOwnWeek() {
        val (_, report) = openReportTab(backend)
        // Waits for this week's total first, so the later waits can't match this week's load.
        total(report, 64.0)
        val tabs = report.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // The last tab is the current week, so tabCount - 2 is last week and tabCount - 5 is four
        // weeks ago.
        tabs.getTabAt(tabs.tabCount - 2)!!.select()
        assertEquals(CurrencyFormatter.formatCurrency("USD", 12.0), total(report, 12.0))
        tabs.getTabAt(tabs.tabCount - 5)!!.select()
        assertEquals(CurrencyFormatter.formatCurrency("USD", 0.0), total(report, 0.0))
    }
}
