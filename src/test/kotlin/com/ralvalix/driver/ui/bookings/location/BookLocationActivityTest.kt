/*
 * Opens the trip screen through openTrip, taps its route button, and builds the map screen from
 * the intent the trip screen started. The test then checks the stop count text and looks for both
 * stop addresses among all the texts under the stops list.
 */
package com.ralvalix.driver.ui.bookings.location

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.openTrip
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

// the route button of the trip screen opens the map screen with the booking's stops
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BookLocationActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * Walks the view tree depth first and collects the text of every TextView; views that show no
     * text add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun routeButtonShowsTheStops() {
        val trip = openTrip(backend)
        click(trip.findViewById<Button>(R.id.btn_trip_route))
        // Intents for other activities are consumed and skipped until the map screen's intent
        // appears.
        val intent = await { shadowOf(trip).nextStartedActivity?.takeIf { it.component?.className == BookLocationActivity::class.java.name } }!!
        // Robolectric only records the started intent, so the map screen is built and set up from
        // it by hand.
        val map = Robolectric.buildActivity(BookLocationActivity::class.java, intent).setup().get()
        // The count goes into the format string as the text "2", so the expected text is built the
        // same way.
        assertEquals(map.getString(R.string.x_stops, "2"), map.findViewById<TextView>(R.id.tv_number_stops).text.toString())
        val stops = texts(map.findViewById(R.id.ll_location))
        // The list of texts is the failure message, so a missing address shows what the screen
        // held instead.
        assertTrue(stops.toString(), stops.any { it.contains("SFO International Airport") } && stops.any { it.contains("Palace of Fine Arts") })
    }
}
