/*
 * Opens the report tab, waits for its total, taps it and checks the EarningActivity that follows.
 * The screen must show the week's title and eight rows: a total row, then seven day rows. The
 * expected amount comes from CurrencyFormatter applied to 64.0 USD, so the check follows the
 * formatter's output.
 */
package com.ralvalix.driver.ui.main.reports.home.earningdetail

import android.view.View
import android.widget.ListView
import android.widget.TextView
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
import java.time.LocalDate

// the report tab's total opens the week's earnings under the week's title, the total then one line per day
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class EarningActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun totalOpensTheWeeksEarningsByDay() {
        val (main, report) = openReportTab(backend)
        val total = CurrencyFormatter.formatCurrency("USD", 64.0)
        // Waiting for the formatted total first keeps the click from landing before the week's
        // data has loaded.
        await { report.requireView().findViewById<TextView>(R.id.tvTotal).text.toString().takeIf { it == total } }
        report.requireView().findViewById<View>(R.id.tvTotal).performClick()
        val screen = next(main, EarningActivity::class.java)
        assertEquals(main.getString(R.string.this_week), screen.getToolbar()!!.title.toString())
        val rows = screen.findViewById<ListView>(R.id.lvItems).adapter
        assertEquals(8, rows.count)
        assertEquals(main.getString(R.string.total) + ": " + total, rows.getItem(0))
        // Today's row is found by its date prefix among rows 1 to 7 rather than by position, since
        // today's place in the week varies. All of the week's 64.0 is expected on today.
        assertEquals("${LocalDate.now()}: $total", (1..7).map { rows.getItem(it).toString() }.first { it.startsWith(LocalDate.now().toString()) })
    }
}
