/*
 * Drives the trip screen's destination edit end to end under Robolectric. The edit icon starts
 * LocationActivity for a result, and the test builds that screen from the same intent. It then
 * types a query, clicks the only suggestion and hands the result back to the trip screen by hand.
 * Both the backend's booking and the trip screen's text must then show the picked address.
 */
package com.ralvalix.driver.ui.location

import android.app.Activity
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.openTrip
import com.ralvalix.driver.running
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// on the trip screen the destination's edit opens the address search; typed text becomes the map provider's suggestions, and the
// picked one goes to the server as the booking's new destination (updateDestination) and shows on the trip screen
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LocationActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun pickedSuggestionBecomesTheTripsDestination() {
        val trip = openTrip(backend)
        click(trip.findViewById(R.id.imvEditDestination))
        // await polls until the trip screen has started an activity for a result. The request's
        // intent is reused both to build the search screen and to deliver its result.
        val request = await { shadowOf(trip).nextStartedActivityForResult }!!
        val screen = Robolectric.buildActivity(LocationActivity::class.java, request.intent).setup().get()
        screen.findViewById<EditText>(R.id.edtDes).setText("Oracle")
        val list = screen.findViewById<ListView>(R.id.lvLocation)
        // takeIf keeps await polling while the adapter is missing or empty, so one row is expected
        // once suggestions arrive.
        assertEquals(1, await { list.adapter?.count?.takeIf { it > 0 } })
        shadowOf(list).performItemClick(0)
        assertEquals(Activity.RESULT_OK, await { shadowOf(screen).resultCode.takeIf { it == Activity.RESULT_OK } })
        // The trip screen gets the result by hand, passing the original request intent together
        // with the search screen's result code and intent.
        shadowOf(trip).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        val picked = "24 Willie Mays Plaza, San Francisco, CA 94107"
        assertEquals(picked, await { backend.state.booking("B1002")!!["request"]["destination"]["address"]?.asText()?.takeIf { it == picked } })
        assertEquals(picked, await { trip.findViewById<TextView>(R.id.tv_trip_destination).text.toString().takeIf { it == picked } })
    }
}
