package com.ralvalix.driver.ui.schedule_detail

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendStandIn
import com.fasterxml.jackson.databind.node.ObjectNode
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId

// the operator assigns passengers' intercity trips to the driver (`newAssignedTrip`); the second one's notification, while the driver
// already holds a trip, opens that trip's detail (its fare, distance, seats and time shown) and the trip is started; the stand-in starts it
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScheduleDetailActivityTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    private val losAngeles = ZoneId.of("America/Los_Angeles")

    @get:Rule
    val running = running(backend)

    /**
     * The trailing space in "Trip #$tripId " keeps a search for TQ-1 from matching a longer id
     * such as TQ-10. await keeps polling until a match is posted.
     */
    private fun shown(tripId: String): Notification? = await {
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .firstOrNull { it.extras.getCharSequence("android.text")?.startsWith("Trip #$tripId ") == true }
    }

    @Test
    fun assignedTripNotificationOpensTheTripToStart() {
        signInDriver(backend)
        backend.assignTrip("TQ-2")
        // TQ-2 is assigned and shown first, so the driver already holds a trip when TQ-1 arrives.
        // The !! fails the test here if its notification never appears.
        shown("TQ-2")!!
        // TQ-1 leaves at 08:00 on the route's clock, two days ahead
        val departure = LocalDate.now(losAngeles).plusDays(2).atTime(8, 0).atZone(losAngeles)
        // Only an ObjectNode can be edited in place, hence the cast. The request is changed before
        // TQ-1 is assigned, so the assignment carries the new time.
        val request = backend.state.routes.flatMap { it["requests"] ?: emptyList() }.first { it["tripId"].asText() == "TQ-1" } as ObjectNode
        // Start and pickup are both set to the same departure, so the 08:00 check below holds
        // whichever one the screen shows.
        request.put("startTime", backend.state.time(departure.toInstant())).put("pickUpTime", backend.state.time(departure.toInstant()))
        backend.assignTrip("TQ-1")
        // contentIntent is what a tap on the notification fires. savedIntent is the Intent it
        // wraps, and the screen is built from that Intent.
        val tap = shadowOf(shown("TQ-1")!!.contentIntent).savedIntent
        assertEquals(ScheduleDetailActivity::class.java.name, tap.component?.className)
        val activity = Robolectric.buildActivity(ScheduleDetailActivity::class.java, tap).setup().get()
        // the trip as the server keeps it: its fare, distance, seats (its passenger's two booked) and the departure time (08:00 on the route's clock)
        assertEquals("$50.00", await { activity.findViewById<TextView>(R.id.tvTotal).text.toString().takeIf { it == "$50.00" } })
        // Only the leading digits are checked, which leaves the unit and decimals free.
        assertTrue(activity.findViewById<TextView>(R.id.tvDistance).text.startsWith("141"))
        assertEquals("2/4", await { activity.findViewById<TextView>(R.id.tvSeat)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        val time = activity.findViewById<TextView>(R.id.tvTime).text.toString()
        // The shown text is passed as the failure message.
        assertTrue(time, "08:00" in time)
        val start = activity.findViewById<TextView>(R.id.btnStartTrip)
        assertEquals(app.getString(R.string.start_trip), start.text.toString())
        click(start)
        // Starting asks for confirmation first. The positive button confirms it.
        await { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(3, await { backend.state.driver["trips"].first { it["tripId"].asText() == "TQ-1" }["status"].asInt().takeIf { it == 3 } })
    }
}
