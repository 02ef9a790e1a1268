/*
 * Drives B1002's detail and the Confirmed list against the backend. After each choice it checks
 * both the backend's stored status and the phone's local copy. Each test reaches its screen
 * through the shared helpers, and any change to the backend's state is made before the screen that
 * depends on it acts. Dialogs are found by their message text and answered with their buttons.
 * Where a test checks that Cancel changes nothing, Cancel comes before OK.
 */
package com.ralvalix.driver.ui.trip_detail

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.fasterxml.jackson.databind.node.ObjectNode
import com.daimajia.swipe.SwipeLayout
import com.ncorti.slidetoact.SlideToActView
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.confirmedList
import com.ralvalix.driver.lastFix
import com.ralvalix.driver.openReservation
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tap
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import unnamed.LocalDataRepository

// Trips tab "Confirmed" → TripDetailActivity → start slider → BooksActivity: the seeded reservation B1002 is listed
// after sign-in; tapping it opens its detail; starting it takes it on the server and opens the trip screen.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TripDetailActivityTest {
    private val backend = BackendStandIn()
    /**
     * The shared Robolectric application, used for strings and for LocalDataRepository.
     */
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val running = running(backend)

    private fun openDetail(): TripDetailActivity = openReservation(backend)

    // A drag towards the row's right edge opens its cancel action where the row lets it swipe
    private fun SwipeLayout.dragOpen(): Boolean {
        // DOWN at x 300, then MOVE to x 20 ten ms later, 280 px apart, go to the intercept handler
        // only. The layout's isOpen afterwards is the result, so callers poll it until the row
        // opens.
        onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 1f, 0))
        onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20f, 1f, 0))
        return isOpen
    }

    /**
     * The wording of a customer's cancel, used only to check that it never shows.
     */
    private val customerCancel = "canceled by the customer"

    @Test
    fun confirmedReservationOpensAndStarts() {
        // The pickup is set 10800 s ahead in UTC ISO form with milliseconds, so a start now is
        // early and brings the question.
        val soon = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now().plusSeconds(3 * 3600))
        backend.state.booking("B1002")!!.let { (it["time"] as ObjectNode).put("expectedPickupTime", soon); (it["request"] as ObjectNode).put("pickUpTime", soon) }
        val trip = openDetail()
        assertEquals("#B1002", trip.findViewById<TextView>(R.id.tvBookId).text.toString())
        assertEquals("#B1002", trip.getToolbar()!!.subtitle.toString())
        val slider = trip.findViewById<SlideToActView>(R.id.btn_arrived)
        // a start before the pickup time is a question: Cancel keeps the reservation as it is, OK starts it
        val startsIn = app.getString(R.string.confirm_till_start_trip, "\u0000").substringBefore("\u0000")
        slider.onSlideCompleteListener!!.onSlideComplete(slider)
        await { shownMessage(startsIn) }!!.tap(DialogInterface.BUTTON_NEGATIVE)
        settle(500)
        // Cancel is proven by the backend's status staying confirmed after half a second.
        assertEquals("confirmed", backend.state.booking("B1002")!!["status"].asText())
        slider.onSlideCompleteListener!!.onSlideComplete(slider)
        await { shownMessage(startsIn) }!!.tap(DialogInterface.BUTTON_POSITIVE)
        val books = await { shadowOf(trip).nextStartedActivity?.takeIf { it.component?.className == BooksActivity::class.java.name } }!!
        assertEquals("B1002", books.getStringExtra("bookId"))
        // Taking the trip moves it to booked on the server.
        assertEquals("booked", backend.state.booking("B1002")!!["status"].asText())
        // the trip screen shows the started reservation, ready for the driver's arrival, and stays open
        val screen = Robolectric.buildActivity(BooksActivity::class.java, books).setup().get()
        // The name fills after the booking loads, so it is polled until non-empty.
        assertEquals("John", await { screen.findViewById<TextView>(R.id.tv_trip_name)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        // The action button offers the arrival step first.
        assertEquals(app.getString(R.string.book_arrived), screen.findViewById<TextView>(R.id.btn_trip_action).text.toString())
        settle(500)
        // After half a second the trip screen must still be open.
        assertFalse(screen.isFinishing)
    }

    // the driver cancels the reservation from its detail; the fleet's cancel policy asks first with the fee ($10.00 for B1002);
    // after OK the server cancels it, and its answer on the socket (the driver's own cancel, not the customer's) takes it off the phone
    // and closes the screen
    @Test
    fun cancelFromTheDetailTakesTheReservationOffThePhone() {
        val trip = openDetail()
        val cancel = trip.findViewById<View>(R.id.btn_cancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        // the fee question: Cancel keeps the reservation, OK cancels it
        click(cancel)
        await { shownMessage("$10.00") }!!.tap(DialogInterface.BUTTON_NEGATIVE)
        settle(500)
        assertEquals("confirmed", backend.state.booking("B1002")!!["status"].asText())
        click(cancel)
        await { shownMessage("$10.00") }!!.tap(DialogInterface.BUTTON_POSITIVE)
        // The server's cancel and the phone's removal are polled separately, because the local
        // copy goes only after the socket answer.
        assertEquals("canceled", await { backend.state.booking("B1002")!!["status"].asText().takeIf { it == "canceled" } })
        assertEquals(true, await { (LocalDataRepository(app).getBook("B1002") == null).takeIf { it } })
        assertEquals(true, await { trip.isFinishing.takeIf { it } })
        // No customer-cancel message shows, since the socket answer is the driver's own cancel.
        assertEquals(null, shownMessage(customerCancel))
    }

    // A cancel over the fleet's daily limit (driverCancelLimit 3): the detail offered Cancel, then the driver's cancels of the day reached the
    // limit (as a cancel elsewhere would); the server refuses this one (driver_cancel_result 5), the app says so and the reservation stays
    @Test
    fun cancelOverTheDailyLimitIsRefused() {
        val trip = openDetail()
        val cancel = trip.findViewById<View>(R.id.btn_cancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        // The count is raised only after the detail is built, so Cancel is still shown. It is set
        // equal to the fleet's driverCancelLimit, so the server refuses the next cancel.
        backend.state.driver.put("cancelCount", backend.state.fleet["settings"]["driverCancelLimit"].asInt())
        click(cancel)
        await { shownMessage("$10.00") }!!.tap(DialogInterface.BUTTON_POSITIVE)
        // The refusal is found by the app's book_cancel_reached_limit text.
        await { shownMessage(app.getString(R.string.book_cancel_reached_limit)) }!!
        assertEquals("confirmed", backend.state.booking("B1002")!!["status"].asText())
        assertTrue(LocalDataRepository(app).getBook("B1002") != null)
        assertFalse(trip.isFinishing)
    }

    // A cancel from Trips > Confirmed: the reservation's row swipes open to its cancel; the fee question's OK has the server cancel it, and
    // its answer on the socket takes the row and the phone's copy away, with no word of a customer's cancel
    @Test
    fun cancelFromTheConfirmedListTakesTheRowAway() {
        val main = signInDriver(backend)
        lastFix(37.6213, -122.379)
        val list = confirmedList(main)
        // Polled because the first row may not swipe yet; the row itself is kept to find its
        // action view.
        val row = await { list.getChildAt(0)?.takeIf { it.findViewById<SwipeLayout>(R.id.swipe).dragOpen() } }!!
        click(row.findViewById(R.id.action))
        await { shownMessage("$10.00") }!!.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals("canceled", await { backend.state.booking("B1002")!!["status"].asText().takeIf { it == "canceled" } })
        assertEquals(true, await { (LocalDataRepository(app).getBook("B1002") == null).takeIf { it } })
        // The adapter must reach zero items once the socket answer arrives.
        assertEquals(0, await { list.adapter!!.itemCount.takeIf { it == 0 } })
        // Walks up from the list's parent, searching each ancestor until one contains tvNoMyTrips.
        val empty = generateSequence(list.parent as View) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.tvNoMyTrips) }
        assertEquals(View.VISIBLE, empty.visibility) // the emptied list says so
        // Passes when no toast was shown, or when the latest one does not mention a customer's
        // cancel.
        assertTrue(ShadowToast.shownToastCount() == 0 || !ShadowToast.getTextOfLatestToast().contains(customerCancel))
    }
}
