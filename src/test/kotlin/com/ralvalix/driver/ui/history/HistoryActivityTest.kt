package com.ralvalix.driver.ui.history

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.running
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import com.ralvalix.driver.await
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.ui.receipt_detail.ReceiptDetailActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import unnamed.DeliveryFragment
import unnamed.FoodMartFragment
import unnamed.Receipt
import unnamed.ReceiptDetailFragment
import unnamed.next
import unnamed.openReportTab

// the receipts of the driver's completed bookings, newest first; a receipt opens the detail of its service (a ride's passenger is rated there)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HistoryActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun receipts(): Pair<HistoryActivity, ListView> {
        val (main, report) = openReportTab(backend)
        report.requireView().findViewById<View>(R.id.tvReceipt).performClick()
        val history = next(main, HistoryActivity::class.java)
        val list = history.findViewById<ListView>(R.id.lvReceipt)
        await { list.adapter?.takeIf { it.count > 0 } }
        return history to list
    }

    private fun open(history: HistoryActivity, list: ListView, position: Int): ReceiptDetailActivity {
        list.performItemClick(null, position, 0)
        return next(history, ReceiptDetailActivity::class.java)
    }

    // a fleet that shows its drivers the fare rather than their gross earning offers Mail on the receipt
    @Test
    fun rideReceiptIsMailedToTheGivenAddress() {
        backend.state.fleet.with("settings").put("showFare", 0)
        val (history, list) = receipts()
        assertEquals(listOf("B0990", "B0991", "B0992", "B0993", "B0985"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as Receipt).bookId })
        val detail = open(history, list, 0)
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.contentFrame) is ReceiptDetailFragment)
        // a ride closed minutes ago, in a fleet that lets drivers review customers: its passenger is rated from the receipt
        val rating = detail.findViewById<View>(R.id.ratingView)
        assertEquals(View.VISIBLE, rating.visibility)
        rating.findViewById<RatingBar>(R.id.rtbDriver).rating = 5f
        rating.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(5, await { backend.state.booking("B0990")!!["driverRating"] }?.asInt())
        tapAction(detail, R.id.actionMail)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtMail).setText("maria@example.com")
        dialog.findViewById<Button>(R.id.btnSend).performClick()
        assertEquals("maria@example.com", await { backend.state.booking("B0990")!!["invoices"]?.get(0)?.asText() })
    }

    // a fleet on the 24-hour clock lists the receipts' times on it
    @Test
    fun receiptTimesFollowTheFleetsClock() {
        backend.state.fleet.with("settings").put("format24Hour", true)
        val (_, list) = receipts()
        val time = await { list.getChildAt(0)?.findViewById<TextView>(R.id.tvTime)?.text?.toString() }!!
        assertTrue(time, Regex("\\d{2}:\\d{2}").matches(time))
    }

    // B0992 is a delivery, B0993 a food order
    @Test
    fun deliveryAndFoodReceiptsOpenTheirOwnDetail() {
        val (history, list) = receipts()
        assertTrue(open(history, list, 2).supportFragmentManager.findFragmentById(R.id.contentFrame) is DeliveryFragment)
        assertTrue(open(history, list, 3).supportFragmentManager.findFragmentById(R.id.contentFrame) is FoodMartFragment)
    }
}
