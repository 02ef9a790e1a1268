package com.ralvalix.driver.ui.delivery

import android.location.Location
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import unnamed.Book
import unnamed.DeliveryDetailFragment

// J22: a delivery order is accepted (acceptBooking); an accepted reserved one is started (startBooking) from its screen
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeliveryActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun deliveryOrderIsAcceptedThenStarted() {
        val main = signInDriver(backend)
        val book = Book().apply { bookId = "B1004"; requestId = "R1004"; status = 1 }
        val activity = Robolectric.buildActivity(DeliveryActivity::class.java, DeliveryActivity.createIntent(main, book)).setup().get()
        val vm = activity.supportFragmentManager.fragments.filterIsInstance<DeliveryDetailFragment>().first().viewModel!!
        val here = Location("gps").apply { latitude = 37.7955; longitude = -122.3937 }
        vm.acceptOrder(book, here)
        assertEquals(200, await { vm.acceptOrderResult.value?.returnCode })
        assertEquals("booked", backend.state.booking("B1004")!!["status"].asText())
        // "Start job" shows for an accepted reserved order (status 2, confirmed): starting books it, the app reads 1 as done
        backend.state.booking("B1005")!!.put("status", "confirmed")
        val reserved = Book().apply { bookId = "B1005"; requestId = "R1005"; status = 2 }
        vm.startJob(reserved, here)
        assertEquals(1, await { vm.startJobResult.value?.returnCode })
        assertEquals("booked", backend.state.booking("B1005")!!["status"].asText())
        assertEquals(Book.BOOKED, reserved.status)
    }
}
