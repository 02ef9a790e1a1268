package com.ralvalix.driver.ui.delivery

import android.location.Location
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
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

// J22: a delivery order is accepted (acceptBooking); a reserved one accepted is confirmed, listed in Trips > Confirmed, and opens
// from there on "Start job", which starts it (startBooking)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeliveryActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun DeliveryActivity.detail() = supportFragmentManager.fragments.filterIsInstance<DeliveryDetailFragment>().first()

    @Test
    fun deliveryOrderIsAcceptedThenStarted() {
        val main = signInDriver(backend)
        val book = Book().apply { bookId = "B1004"; requestId = "R1004"; status = 1 }
        val activity = Robolectric.buildActivity(DeliveryActivity::class.java, DeliveryActivity.createIntent(main, book)).setup().get()
        val vm = activity.detail().viewModel!!
        val here = Location("gps").apply { latitude = 37.7955; longitude = -122.3937 }
        vm.acceptOrder(book, here)
        assertEquals(200, await { vm.acceptOrderResult.value?.returnCode })
        assertEquals("booked", backend.state.booking("B1004")!!["status"].asText())
        // the marketplace's reserved order B1005, as the server details it, accepted: confirmed, not started
        val order = Robolectric.buildActivity(DeliveryActivity::class.java,
            DeliveryActivity.createIntent(main, Book.parseBook(backend.state.booking("B1005")!!))).setup().get().detail()
        order.viewModel!!.acceptOrder(order.booking!!, here)
        assertEquals("confirmed", await { backend.state.booking("B1005")!!["status"].asText().takeIf { it != "pending" } })
        // Trips > Confirmed lists it; tapping it opens its detail on "Start job"
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.childFragmentManager
            ?.fragments?.filterIsInstance<ConfirmedTripsFragment>()?.firstOrNull()?.takeIf { it.view != null } }!!
        trips.loadTrips(true)
        val row = await { (0 until trips.adapter!!.itemCount).firstOrNull { (trips.adapter!!.getItem(it) as? Book)?.bookId == "B1005" }
            ?.let { trips.view!!.findViewById<RecyclerView>(R.id.rvMyTrips).findViewHolderForAdapterPosition(it)?.itemView } }!!
        click(row)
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
