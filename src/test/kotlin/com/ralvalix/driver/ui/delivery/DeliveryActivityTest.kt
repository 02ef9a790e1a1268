package com.ralvalix.driver.ui.delivery

import android.content.DialogInterface
import android.location.Location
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
        // a reserved order accepted from its screen: "accepted" stays until OK, which closes the screen
        lastFix(37.7596, -122.4276)
        val order = Robolectric.buildActivity(DeliveryActivity::class.java, DeliveryActivity.createIntent(main,
            Book.parseBook(backend.state.booking("B1005")!!).apply { isReservation = true; status = Book.OFFERED })).setup().get()
        click(order.findViewById(R.id.btn_accept))
        val accepted = main.getString(R.string.accept_order_ok)
        await { shownMessage(accepted) }!!
        settle()
        shownMessage(accepted)!!.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, await { order.isFinishing.takeIf { it } })
        // "Start job" shows for an accepted reserved order (status 2, confirmed): starting books it, the app reads 1 as done
        backend.state.booking("B1005")!!.put("status", "confirmed")
        val reserved = Book().apply { bookId = "B1005"; requestId = "R1005"; status = 2 }
        vm.startJob(reserved, here)
        assertEquals(1, await { vm.startJobResult.value?.returnCode })
        assertEquals("booked", backend.state.booking("B1005")!!["status"].asText())
        assertEquals(Book.BOOKED, reserved.status)
    }
}
