package com.ralvalix.driver.ui.bookings

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.openTrip
import com.ralvalix.driver.running
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.tap
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.Book
import unnamed.LocalDataRepository

// the started reservation B1002 on the trip screen; each step goes to the server and is saved on the phone.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BooksActivityTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads the bookings stored on the phone, which each step must update.
     */
    private val local = LocalDataRepository(app)

    @get:Rule
    val running = running(backend)

    // the trip screen has no started booking left: it goes back to the main screen
    private fun backToMain(activity: BooksActivity) = await {
        // Started activities are drained until the main screen shows up. Other screens started on
        // the way are skipped.
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }
    }!!

    /**
     * One tap advances one status. The server status and the phone status update separately, so
     * each has its own await until it matches.
     */
    private fun step(activity: BooksActivity, server: String, status: Int) {
        activity.findViewById<Button>(R.id.btn_trip_action).performClick()
        assertEquals(server, await { backend.state.booking("B1002")!!["status"].asText().takeIf { it == server } })
        assertEquals(status, await { local.getBook("B1002")?.status?.takeIf { it == status } })
    }

    @Test
    fun arrivePickUpAndDropOff() {
        val activity = openTrip(backend)
        // The order matters: arrived, then engaged, then droppedOff. Each tap moves one step from
        // the current status.
        step(activity, "arrived", Book.ARRIVED)
        step(activity, "engaged", Book.ENGAGED)
        step(activity, "droppedOff", Book.DROPPED_OFF)
    }

    // No-show: after arriving, "No show" ends the booking on the server and on the phone; the trip screen has nothing left
    @Test
    fun noShowTakesTheBookingOffTheTripScreen() {
        val activity = openTrip(backend)
        step(activity, "arrived", Book.ARRIVED)
        click(activity.findViewById<Button>(R.id.btn_trip_no_show))
        assertEquals("noShow", await { backend.state.booking("B1002")!!["status"].asText().takeIf { it == "noShow" } })
        // A null from getBook means the booking was removed from the phone. takeIf waits until
        // that is true.
        assertEquals(true, await { (local.getBook("B1002") == null).takeIf { it } })
        backToMain(activity)
    }

    // a step the server refuses (it still has the reservation confirmed, not started) is not saved on the phone; the
    // booking is kept as the server has it, and a reservation not started is no tab of the trip screen
    @Test
    fun refusedStepKeepsTheServersStatus() {
        val activity = openTrip(backend)
        // The server's status changes before the tap, so the app's step runs against a booking the
        // server hasn't started.
        backend.state.booking("B1002")!!.put("status", "confirmed")
        activity.findViewById<Button>(R.id.btn_trip_action).performClick()
        // Waits until the phone leaves BOOKED. It must then hold the server's CONFIRM.
        assertEquals(Book.CONFIRM, await { local.getBook("B1002")?.status?.takeIf { it != Book.BOOKED } })
        assertEquals("confirmed", backend.state.booking("B1002")!!["status"].asText())
        backToMain(activity)
    }

    // the operator moves the destination of the booking on the trip screen (editBooking); the screen and its route follow
    @Test
    fun editedDestinationShowsOnTheTripScreen() {
        val activity = openTrip(backend)
        // In this address, geo is longitude first, then latitude.
        val ferry = backend.state.obj("address" to "Ferry Building, San Francisco", "geo" to listOf(-122.3937, 37.7955))
        // editBooking carries bookId, who edited it, and the changed part of the request under dt.
        backend.push("editBooking", backend.state.obj("info" to backend.state.obj("bookId" to "B1002", "editFrom" to "operator",
            "dt" to backend.state.obj("request" to backend.state.obj("destination" to ferry)))))
        val destination = activity.findViewById<TextView>(R.id.tv_trip_destination)
        assertEquals("Ferry Building, San Francisco", await { destination.text.toString().takeIf { it.startsWith("Ferry") } })
        activity.findViewById<Button>(R.id.btn_trip_route).performClick()
        val route = shadowOf(activity).nextStartedActivity
        // The route screen gets the updated Book, not the one the trip screen was opened with.
        assertEquals("Ferry Building, San Francisco", (route.getSerializableExtra("book") as Book).destination?.address)
    }

    // the fleet charges this booking's driver cancel; the fee is shown before the cancel goes out, then the booking leaves the phone
    @Test
    fun cancelShowsTheFeeThenCancels() {
        val activity = openTrip(backend)
        // the fee question stays on screen after the loading ends; Cancel keeps the booking, OK cancels it
        activity.findViewById<Button>(R.id.btn_trip_cancel).performClick()
        // The fee "10.00" is in the question shown before anything is sent. Cancel must leave the
        // server status as booked.
        await { shownMessage("10.00") }!!.tap(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("booked", backend.state.booking("B1002")!!["status"].asText())
        activity.findViewById<Button>(R.id.btn_trip_cancel).performClick()
        await { shownMessage("10.00") }!!.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals("canceled", await { backend.state.booking("B1002")!!["status"].asText().takeIf { it == "canceled" } })
        assertEquals(true, await { (local.getBook("B1002") == null).takeIf { it } })
    }
}
