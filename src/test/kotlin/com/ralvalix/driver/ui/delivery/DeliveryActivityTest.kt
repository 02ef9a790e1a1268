package com.ralvalix.driver.ui.delivery

import android.content.DialogInterface
import android.location.Location
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.lastFix
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tap
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.Book
import unnamed.ConfirmedTripsFragment
import unnamed.DeliveryDetailFragment
import unnamed.TripsFragment

// a delivery order is accepted (acceptBooking); a reserved one accepted is confirmed, listed in Trips > Confirmed, and opens
// from there on "Start job", which starts it (startBooking)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeliveryActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * Looks up the detail fragment among the activity's fragments; first throws if no
     * DeliveryDetailFragment is attached.
     */
    private fun DeliveryActivity.detail() = supportFragmentManager.fragments.filterIsInstance<DeliveryDetailFragment>().first()

    @Test
    fun deliveryOrderIsAcceptedThenStarted() {
        val main = signInDriver(backend)
        // The booking carries only its ids and status 1; acceptOrder is called with just these.
        val book = Book().apply { bookId = "B1004"; requestId = "R1004"; status = 1 }
        val activity = Robolectric.buildActivity(DeliveryActivity::class.java, DeliveryActivity.createIntent(main, book)).setup().get()
        val vm = activity.detail().viewModel!!
        // The same fixed position is handed to acceptOrder here and to startJob at the end.
        val here = Location("gps").apply { latitude = 37.7955; longitude = -122.3937 }
        vm.acceptOrder(book, here)
        // Accepting reports success as returnCode 200, while startJob below reports it as 1.
        assertEquals(200, await { vm.acceptOrderResult.value?.returnCode })
        assertEquals("booked", backend.state.booking("B1004")!!["status"].asText())
        // the marketplace's reserved order B1005, as the server details it, accepted from its screen: "accepted" stays until OK,
        // which closes the screen; the server has it confirmed, not started
        lastFix(37.7596, -122.4276)
        val order = Robolectric.buildActivity(DeliveryActivity::class.java,
            DeliveryActivity.createIntent(main, Book.parseBook(backend.state.booking("B1005")!!))).setup().get()
        click(order.findViewById(R.id.btn_accept))
        val accepted = main.getString(R.string.accept_order_ok)
        await { shownMessage(accepted) }!!
        settle()
        // The message is looked up again after settle, and its positive button is what closes the
        // screen.
        shownMessage(accepted)!!.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, await { order.isFinishing.takeIf { it } })
        assertEquals("confirmed", backend.state.booking("B1005")!!["status"].asText())
        // Trips > Confirmed lists it; tapping it opens its detail on "Start job"
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.childFragmentManager
            ?.fragments?.filterIsInstance<ConfirmedTripsFragment>()?.firstOrNull()?.takeIf { it.view != null } }!!
        // Asks the Confirmed fragment to load its trips again now that the server has confirmed
        // B1005.
        trips.loadTrips(true)
        // Each attempt searches the adapter again for B1005's position and asks for that row's
        // view holder. The wait ends only when the item is loaded and its row is bound.
        val row = await { (0 until trips.adapter!!.itemCount).firstOrNull { (trips.adapter!!.getItem(it) as? Book)?.bookId == "B1005" }
            ?.let { trips.view!!.findViewById<RecyclerView>(R.id.rvMyTrips).findViewHolderForAdapterPosition(it)?.itemView } }!!
        click(row)
        // Drains the main screen's started intents until one targets DeliveryActivity; any other
        // intents met on the way are taken off the list and dropped.
        val opened = await { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == DeliveryActivity::class.java.name } }!!
        val reserved = Robolectric.buildActivity(DeliveryActivity::class.java, opened).setup().get()
        assertEquals(reserved.getString(R.string.start_job), reserved.findViewById<AppCompatButton>(R.id.btn_accept).text.toString())
        // starting books it; the app reads 1 as done
        val start = reserved.detail()
        start.viewModel!!.startJob(start.booking, here)
        assertEquals(1, await { start.viewModel!!.startJobResult.value?.returnCode })
        assertEquals("booked", backend.state.booking("B1005")!!["status"].asText())
        assertEquals(Book.BOOKED, start.booking!!.status)
    }
}
