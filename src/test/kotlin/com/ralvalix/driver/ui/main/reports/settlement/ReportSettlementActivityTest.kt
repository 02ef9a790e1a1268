/*
 * Opens the settlement report from the report tab and checks its two rows against text built from
 * the app's own row string. The first row is this week: pending, four bookings, 64.0. The second
 * is last week: settled, one booking, 12.0. The expected dates come from today, so the rows move
 * with the clock.
 */
package com.ralvalix.driver.ui.main.reports.settlement

import android.view.View
import android.widget.ListView
import backend.BackendStandIn
import com.ralvalix.driver.running
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import com.ralvalix.driver.await
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import unnamed.CurrencyFormatter
import unnamed.next
import unnamed.openReportTab
import java.time.DayOfWeek
import java.time.LocalDate

// the settlement report lists one line per week of completed bookings, newest first; past weeks are settled
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ReportSettlementActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun settlementListsThisWeekPendingAndLastWeekSettled() {
        val (main, report) = openReportTab(backend)
        report.requireView().findViewById<View>(R.id.tvSettlement).performClick()
        val list = next(main, ReportSettlementActivity::class.java).findViewById<ListView>(R.id.lvItems)
        val rows = await { list.adapter?.takeIf { it.count > 0 } }!!
        // with(DayOfWeek.MONDAY) moves to the Monday of the current ISO week. On a Sunday it goes
        // back six days and never forward.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        assertEquals(2, rows.count)
        assertEquals(main.getString(R.string.reports_settlement_row, monday.toString(), monday.plusDays(6).toString(), 4,
            CurrencyFormatter.formatCurrency("USD", 64.0), main.getString(R.string.pending)), rows.getItem(0))
        // Last week runs from monday minus 7 days to monday minus 1 day, the Sunday just before
        // this week.
        assertEquals(main.getString(R.string.reports_settlement_row, monday.minusDays(7).toString(), monday.minusDays(1).toString(), 1,
            CurrencyFormatter.formatCurrency("USD", 12.0), main.getString(R.string.reports_settled)), rows.getItem(1))
    }
}
