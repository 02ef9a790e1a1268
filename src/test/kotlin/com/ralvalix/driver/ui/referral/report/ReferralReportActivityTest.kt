package com.ralvalix.driver.ui.referral.report

import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.running
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import com.ralvalix.driver.await
import com.ralvalix.driver.ui.referral.report_detail.ReferralReportDetailActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import unnamed.CurrencyFormatter
import unnamed.next
import unnamed.openReportTab

// the Reports tab's Referral entry, shown while the fleet's referral programme in the driver's info is on: today's referral earnings: B0970 of the referred Omar Haddad, 10 % of 36 (subtotal 40 less a 4 promo);
// B0971 (30 days ago) is outside the period
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ReferralReportActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun todaysReferralEarningsAreListed() {
        val (main, report) = openReportTab(backend)
        report.requireView().findViewById<View>(R.id.tvReferral).performClick()
        val referral = next(main, ReferralReportActivity::class.java)
        // Viewing with the screen's default period, today's earnings.
        referral.findViewById<View>(R.id.btnView).performClick()
        val list = next(referral, ReferralReportDetailActivity::class.java).findViewById<ListView>(R.id.lvItems)
        await { list.adapter?.takeIf { it.count > 0 } }
        // One row only: B0971 from 30 days ago falls outside today.
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("B0970", row.findViewById<TextView>(R.id.tvItemBookId).text.toString())
        // 10 % of (40 - 4) = 3.6, formatted without the currency symbol as the row shows it.
        assertEquals(CurrencyFormatter.formatCurrencyNoSymbol("USD", 3.6), row.findViewById<TextView>(R.id.tvItemReferralEarning).text.toString())
    }
}
