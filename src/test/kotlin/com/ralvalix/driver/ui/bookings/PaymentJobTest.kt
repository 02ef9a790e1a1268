package com.ralvalix.driver.ui.bookings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.openPayment
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

// the reservation B1002 (cash), started from its detail, picked up and dropped off, is on the payment screen with the server's
// receipt; completing in cash finishes it on the server (socket `complete` -> `completeResult`) and opens the trip summary
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PaymentJobTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun cashPaymentCompletesTheBookingAndOpensTheSummary() {
        val books = openPayment(backend)
        // The total shown is the server receipt's $58.00.
        assertEquals("$58.00", books.findViewById<TextView>(R.id.tvTotal).text.toString())
        // The tap opens a confirmation dialog, and its positive button sends `complete`.
        click(books.findViewById<TextView>(R.id.tvPaymentCompleted))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The trip summary is the started activity that carries completeModel.
        val summary = await { shadowOf(books).nextStartedActivity?.takeIf { it.hasExtra("completeModel") } }
        assertEquals("B1002", summary?.getStringExtra("bookId"))
        // The summary opens only after completeResult, so the server status is already completed.
        assertEquals("completed", backend.state.booking("B1002")!!["status"].asText())
    }

    // SOS on the payment screen fetches the fleet's SOS number; calling it sends the booking's position to the server first
    @Test
    fun sosCallSendsThePositionAndDialsTheFleetsNumber() {
        val books = openPayment(backend)
        // A GPS fix is put in place before SOS so there is a position to send.
        shadowOf(books.application.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.7955; longitude = -122.3937; time = System.currentTimeMillis(); accuracy = 5f })
        click(books.findViewById<View>(R.id.imgSOS))
        // Waits for the dialog with the call button. A different dialog may be the latest one
        // before it.
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.btnCallPolice) != null } }!!
        dialog.findViewById<View>(R.id.btnCallPolice).performClick()
        assertEquals("tel:+14155550911", await { shadowOf(books).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL } }?.data.toString())
        // The SOS record at the server names the booking being paid.
        assertEquals("B1002", await { backend.state.driver["sos"]?.get(0) }?.get("bookId")?.asText())
    }
}
