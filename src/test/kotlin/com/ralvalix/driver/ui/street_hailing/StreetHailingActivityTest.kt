package com.ralvalix.driver.ui.street_hailing

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tap
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.main.MainActivity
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
import com.ncorti.slidetoact.SlideToActView
import unnamed.HomeFragment

// a walk-in passenger, from the map tab's street hailing or sharing button (as the vehicle type allows): the fare estimate
// follows the passengers on board; sliding to start creates the trip on the server, which is paid at the passengers' fare
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StreetHailingActivityTest {
    private val backend = BackendStandIn()
    /**
     * The fix is stamped with the current time and a 5 m accuracy, and it is fed to the screens as
     * the driver's position.
     */
    private val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.788; longitude = -122.4075; time = System.currentTimeMillis(); accuracy = 5f }
    /**
     * This shadow's simulateLocation pushes fixes to the app.
     */
    private val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @get:Rule
    val running = running(backend)

    // the map tab's [button] opens the street screen; [passengers] walk in, the slider starts the trip, which opens on the trip screen
    private fun startTrip(button: Int, passengers: Int): BooksActivity {
        val main = signInDriver(backend)
        gps.simulateLocation(here) // the phone has a fix before the screen asks for it
        val home = await { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view }!!
        // Which of the two buttons shows depends on the vehicle type, so the wanted one is awaited
        // until it is shown.
        click(await { home.findViewById<View>(button).takeIf { it.isShown } }!!)
        // Robolectric only records the started activity, so the street screen is built from that
        // recorded intent.
        val opened = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == StreetHailingActivity::class.java.name } }
        val street = Robolectric.buildActivity(StreetHailingActivity::class.java, opened).setup().get()
        fun total() = street.findViewById<TextView>(R.id.tv_st_total)?.text?.toString()
        // contains("3.5") waits for the estimate to arrive. The exact "$3.50" is then compared.
        assertEquals("$3.50", await { total()?.takeIf { it.contains("3.5") } })
        assertEquals("Add passenger", street.findViewById<TextView>(R.id.btn_add_passenger).text.toString())
        if (passengers == 2) {
            street.findViewById<TextView>(R.id.btn_add_passenger).performClick()
            gps.simulateLocation(here)
            // Two passengers cost $9.50, which is the street fare $3.50 plus $6.00 for the second.
            assertEquals("$9.50", await { total()?.takeIf { it.contains("9.5") } })
        }
        val slide = street.findViewById<SlideToActView>(R.id.btn_start)
        assertEquals("Start trip", slide.text.toString())
        // The listener is called directly instead of dragging the slider.
        slide.onSlideCompleteListener!!.onSlideComplete(slide)
        gps.simulateLocation(here)
        val trip = await { shadowOf(street).nextStartedActivity?.takeIf { it.component?.className == BooksActivity::class.java.name } }!!
        val created = backend.state.booking(trip.getStringExtra("bookId"))!!
        assertEquals("engaged", created["status"].asText())
        // streetSharing.passengers holds one entry per walk-in.
        assertEquals(passengers, created["streetSharing"]["passengers"].size())
        return Robolectric.buildActivity(BooksActivity::class.java, trip).setup().get()
    }

    /**
     * This waits until tvTotal shows exactly [fare], then returns it.
     */
    private fun shownTotal(books: BooksActivity, fare: String) = await { books.findViewById<TextView>(R.id.tvTotal)?.text?.toString()?.takeIf { it == fare } }

    // a vehicle type without street sharing: a street-hailing trip, dropped off and paid in cash at the fare of its two passengers
    @Test
    fun streetHailingTripIsPaidAtItsPassengersFare() {
        // With street sharing off, the vehicle type offers the street-hailing button.
        backend.state.vehicle.put("streetSharing", false)
        val books = startTrip(R.id.btn_street_hailing, 2)
        val id = books.intent.getStringExtra("bookId")
        // The trip action drops the passengers off.
        books.findViewById<Button>(R.id.btn_trip_action).performClick()
        gps.simulateLocation(here)
        assertEquals("$9.50", shownTotal(books, "$9.50"))
        click(books.findViewById<TextView>(R.id.tvPaymentCompleted))
        (ShadowDialog.getLatestDialog() as AlertDialog).tap(DialogInterface.BUTTON_POSITIVE)
        // The receipt's intent is told apart by its completeModel extra.
        val summary = await { shadowOf(books).nextStartedActivity?.takeIf { it.hasExtra("completeModel") } }!!
        assertEquals("completed", backend.state.booking(id)!!["status"].asText())
        // The stored total is a double, compared within 0.001.
        assertEquals(9.5, backend.state.booking(id)!!["payment"]["total"].asDouble(), 0.001)
        // the receipt shows the amount paid; a walk-in has no name to show
        val receipt = Robolectric.buildActivity(BooksActivity::class.java, summary).setup().get()
        assertEquals("$9.50", await { receipt.findViewById<TextView>(R.id.tvTotalTop) }?.text.toString())
        assertEquals(View.GONE, receipt.findViewById<TextView>(R.id.tvFullNamePsg).visibility)
    }

    // street sharing: one passenger walks in, a second is picked up on the way and the first dropped; dropping the last one ends the
    // trip with the receipt of both fares ($3.50 + $6.00, what the second adds), and Done goes back to the map
    @Test
    fun streetSharingPicksUpAndDropsPassengersOnTheWay() {
        val books = startTrip(R.id.btn_street_sharing, 1)
        val id = books.intent.getStringExtra("bookId")
        fun passengers() = books.findViewById<RecyclerView>(R.id.rcv_passenger)
        // In a street-sharing trip the single trip action is hidden, and passengers are handled
        // from their rows.
        assertEquals(View.GONE, books.findViewById<Button>(R.id.btn_trip_action).visibility)
        click(books.findViewById<TextView>(R.id.btn_add_passenger))
        gps.simulateLocation(here)
        // each row tells its passenger by number and fare: the first at the street fare, the second at what one more adds
        val rows = await { passengers()?.takeIf { it.childCount == 2 } }!!
        fun row(i: Int) = listOf(android.R.id.text1, android.R.id.text2).map { rows.getChildAt(i).findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Passenger 1", "$3.50"), row(0))
        assertEquals(listOf("Passenger 2", "$6.00"), row(1))
        // A tap on a row drops that passenger. The list then shrinks to the one still aboard.
        rows.getChildAt(0).performClick()
        gps.simulateLocation(here)
        await { passengers()?.takeIf { it.childCount == 1 } }!!.getChildAt(0).performClick()
        gps.simulateLocation(here)
        // Dropping the last passenger ends the trip at $3.50 + $6.00 = $9.50.
        assertEquals("$9.50", shownTotal(books, "$9.50"))
        assertEquals("$9.50", books.findViewById<TextView>(R.id.tvTotalTop).text.toString())
        assertEquals("completed", backend.state.booking(id)!!["status"].asText())
        assertEquals(9.5, backend.state.booking(id)!!["payment"]["total"].asDouble(), 0.001)
        click(books.findViewById<TextView>(R.id.tvPaymentCompleted))
        // Done goes back to MainActivity.
        await { shadowOf(books).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }!!
    }
}
