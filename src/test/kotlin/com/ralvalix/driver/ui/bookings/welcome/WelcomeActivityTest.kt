/*
 * Takes the booking from the trip screen to arrived, taps the trip action once more to pick the
 * passenger up, then builds the welcome screen from the intent the trip screen started. The test
 * checks the greeting, the destination and that closing finishes the screen.
 */
package com.ralvalix.driver.ui.bookings.welcome

import android.widget.Button
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.openTrip
import com.ralvalix.driver.step
import com.ralvalix.driver.running
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// picking the passenger up on the trip screen opens the welcome screen, which greets them with where the trip goes
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class WelcomeActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun pickUpGreetsThePassengerWithTheDestination() {
        val trip = openTrip(backend)
        // The trip action only picks the passenger up after the booking has reached arrived.
        trip.step(backend, "arrived")
        trip.findViewById<Button>(R.id.btn_trip_action).performClick()
        // Other started intents are consumed until the welcome screen's intent comes up.
        val intent = await { shadowOf(trip).nextStartedActivity?.takeIf { it.component?.className == WelcomeActivity::class.java.name } }!!
        // Checked only after the welcome intent appeared, so the server already has the booking
        // engaged.
        assertEquals("engaged", backend.state.booking("B1002")!!["status"].asText())
        // The intent is only recorded, so the welcome screen is built from it by hand.
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        assertEquals("Welcome, John", activity.findViewById<TextView>(R.id.tv_welcome_name).text.toString())
        assertEquals("Palace of Fine Arts, San Francisco", activity.findViewById<TextView>(R.id.tv_welcome_destination).text.toString())
        // Close only finishes the welcome screen.
        activity.findViewById<android.view.View>(R.id.btn_welcome_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
