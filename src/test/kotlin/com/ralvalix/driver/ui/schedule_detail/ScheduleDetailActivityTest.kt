package com.ralvalix.driver.ui.schedule_detail

import android.view.View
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

// J42: a passenger's intercity trip request opened in the trip detail and accepted; the stand-in makes it one of the driver's trips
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
        click(activity.findViewById<View>(R.id.btnStartTrip))
        val trip = await { backend.state.driver["trips"]?.firstOrNull { it["tripId"].asText() == "TQ-1" } }!!
        assertEquals(1, trip["status"].asInt())
        assertEquals(true, await { activity.isFinishing.takeIf { it } })
    }
}
