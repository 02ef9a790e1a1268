/*
 * Walks from the report tab to ReportBookingDetailActivity, optionally picks a payment type in its
 * dialog, then opens ReportFareDetailActivity and checks its count and list. The fareReport helper
 * carries the whole path, and its type argument is the dialog row's position. One test also sends
 * the report by mail and reads the request the backend stored on the driver.
 */
package com.ralvalix.driver.ui.main.reports.report_booking_detail

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.running
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import com.ralvalix.driver.await
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.ui.main.reports.report_booking_detail.report_fare_detail.ReportFareDetailActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import unnamed.next
import unnamed.openReportTab
import unnamed.settle

// the booking report of today's closed bookings for a payment filter, e-mailed on request (getReport, sendMailApp)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ReportBookingDetailActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    // The filter screen with the payment type at [type] picked in its dialog; its "view" opens the fare report
    private fun fareReport(type: Int): ReportFareDetailActivity {
        val (main, report) = openReportTab(backend)
        report.requireView().findViewById<View>(R.id.tvBookingDetail).performClick()
        val filter = next(main, ReportBookingDetailActivity::class.java)
        // Position 0 keeps the screen's default payment type, so no dialog is opened for it.
        if (type != 0) {
            filter.findViewById<View>(R.id.tvPaymentType).performClick()
            val types = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvCurrency)
            // The dialog's RecyclerView binds no rows until measured and laid out. The 4000-pixel
            // height leaves room for later rows such as position 4 to be bound.
            types.measure(0, 0); types.layout(0, 0, 1000, 4000)
            types.findViewHolderForAdapterPosition(type)!!.itemView.performClick()
        }
        filter.findViewById<View>(R.id.btnView).performClick()
        return next(filter, ReportFareDetailActivity::class.java)
    }

    @Test
    fun todaysBookingsAreListedAndMailed() {
        val fare = fareReport(0)
        // Five bookings are expected with no filter. The list count is read after the total shows,
        // so both come from the same loaded data.
        assertEquals("5", await { fare.findViewById<TextView>(R.id.tvTotalNumber).text.toString().takeIf { it == "5" } })
        assertEquals(5, fare.findViewById<ListView>(R.id.lvAllReport).adapter.count)
        tapAction(fare, R.id.actionMail)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtMail).setText("alex.rivera@example.com")
        dialog.findViewById<Button>(R.id.btnSend).performClick()
        // await polls until the backend has stored a first report mail on the driver.
        val mail = await { backend.state.driver["reportMails"]?.get(0) }!!
        assertEquals("alex.rivera@example.com", mail["email"].asText())
        assertEquals("USD", mail["currencyISO"].asText())
    }

    // Cash (filter 2) keeps the bookings paid in cash: B0990, B0992, B0993
    @Test
    fun cashFilterKeepsCashBookingsOnly() {
        val fare = fareReport(2)
        // Three of the five bookings are cash, so the total becomes 3.
        assertEquals("3", await { fare.findViewById<TextView>(R.id.tvTotalNumber).text.toString().takeIf { it == "3" } })
    }

    // No booking of today ended as no-show (filter 4): the no-data text
    @Test
    fun emptyFilterShowsNoData() {
        val fare = fareReport(4)
        settle()
        assertEquals(View.VISIBLE, await { fare.findViewById<View>(R.id.tvNoData).visibility.takeIf { it == View.VISIBLE } })
    }
}
