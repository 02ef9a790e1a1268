package com.ralvalix.driver.ui.request_trip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import unnamed.RouteModel

// J41: the passengers' trip requests on one direction of a route, each with the seats it needs of the vehicle's
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ListRequestsTripActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun open(routeNumber: Int) = Robolectric.buildActivity(ListRequestsTripActivity::class.java, ListRequestsTripActivity.createIntent(
        RuntimeEnvironment.getApplication(), RouteModel().apply { routeId = "rt-1"; this.routeNumber = routeNumber })).setup().get()

    @Test
    fun requestsOfTheRouteShowTheirSeatsOfTheVehicles() {
        signInDriver(backend)
        val activity = open(1)
        val item = await { activity.findViewById<RecyclerView>(R.id.rcvRequests).getChildAt(0) }!!
        assertEquals("San Francisco - Sacramento", item.findViewById<TextView>(R.id.tvRoute).text.toString())
        assertEquals("2 of 4 seats", item.findViewById<TextView>(R.id.tvSeat).text.toString())
    }

    @Test
    fun theOtherDirectionHasNoRequests() {
        signInDriver(backend)
        val activity = open(2)
        assertEquals(View.VISIBLE, await { activity.findViewById<View>(R.id.tvNoRequests).visibility.takeIf { it == View.VISIBLE } })
    }
}
