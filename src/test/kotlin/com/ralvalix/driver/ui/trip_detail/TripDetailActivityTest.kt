package com.ralvalix.driver.ui.trip_detail

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ncorti.slidetoact.SlideToActView
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.lastFix
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import unnamed.ConfirmedTripsFragment
import unnamed.TripsFragment

// J25, J26 (Trips tab "Confirmed" → TripDetailActivity → start slider → BooksActivity): the seeded reservation B1002 is listed
// after sign-in; tapping it opens its detail; starting it takes it on the server and opens the trip screen
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TripDetailActivityTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val running = running(backend)

    @Test
    fun confirmedReservationOpensAndStarts() {
        val main = signInDriver(backend)
        lastFix(37.6213, -122.379)
        val row = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.childFragmentManager?.fragments
            ?.filterIsInstance<ConfirmedTripsFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvMyTrips)?.getChildAt(0) }!!
        click(row)
        val detail = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == TripDetailActivity::class.java.name } }!!
        val trip = Robolectric.buildActivity(TripDetailActivity::class.java, detail).setup().get()
        assertEquals("#B1002", trip.findViewById<TextView>(R.id.tvBookId).text.toString())
        trip.findViewById<SlideToActView>(R.id.btn_arrived).let { it.onSlideCompleteListener!!.onSlideComplete(it) }
        // a start before the pickup time (or where the fleet asks) is confirmed first
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        val books = await { shadowOf(trip).nextStartedActivity?.takeIf { it.component?.className == BooksActivity::class.java.name } }!!
        assertEquals("B1002", books.getStringExtra("bookId"))
        assertEquals("booked", backend.state.booking("B1002")!!["status"].asText())
    }
}
