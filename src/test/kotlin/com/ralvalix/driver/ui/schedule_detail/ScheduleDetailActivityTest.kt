package com.ralvalix.driver.ui.schedule_detail

import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

// J42: a passenger's intercity trip request opened in the trip detail (its fare, distance, seats and time shown) and accepted; the
// stand-in makes it one of the driver's trips
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScheduleDetailActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun acceptingTheRequestMakesItTheDriversTrip() {
        signInDriver(backend)
        val activity = Robolectric.buildActivity(ScheduleDetailActivity::class.java,
            ScheduleDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "TQ-1", 0)).setup().get()
        // the trip as the server keeps it: its fare, distance, seats and the departure time (08:00 on the route's clock)
        assertEquals("$50.00", await { activity.findViewById<TextView>(R.id.tvTotal).text.toString().takeIf { it == "$50.00" } })
        assertTrue(activity.findViewById<TextView>(R.id.tvDistance).text.startsWith("141"))
        assertEquals("0/4", await { activity.findViewById<TextView>(R.id.tvSeat)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        val time = activity.findViewById<TextView>(R.id.tvTime).text.toString()
        assertTrue(time, "08:00" in time)
        click(activity.findViewById<View>(R.id.btnStartTrip))
        val trip = await { backend.state.driver["trips"]?.firstOrNull { it["tripId"].asText() == "TQ-1" } }!!
        assertEquals(1, trip["status"].asInt())
        assertEquals(true, await { activity.isFinishing.takeIf { it } })
    }
}
