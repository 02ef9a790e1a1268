package com.ralvalix.driver.ui.preferred

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import unnamed.DateUtils
import unnamed.IntercityScheduleFragment
import unnamed.PreferredCreateRouteFragment
import unnamed.TripsFragment
import java.util.Calendar

// the Trips tab's intercity tab shows Preferred (the fleet's intercityShowPreferredTabOnDriverApp) -> search a route by its two ends,
// pick it, set the seats (at most the vehicle's) and a time slot, create the preferred trip; the stand-in receives its day and time
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PreferredActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun foundRouteGetsAPreferredTripWithTheChosenSeats() {
        val main = signInDriver(backend)
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        // The intercity tab is selected by position, so it is expected to be the last tab.
        trips.requireView().findViewById<TabLayout>(R.id.tabLayout).run { getTabAt(tabCount - 1)!!.select() } // the fleet's intercity tab
        // Waits until rdbPreferred is visible, not merely present in the view.
        val preferred = await { trips.childFragmentManager.fragments.filterIsInstance<IntercityScheduleFragment>().firstOrNull()?.view
            ?.findViewById<View>(R.id.rdbPreferred)?.takeIf { it.visibility == View.VISIBLE } }!!
        click(preferred)
        val opened = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == PreferredActivity::class.java.name } }!!
        val activity = Robolectric.buildActivity(PreferredActivity::class.java, opened).setup().get()
        // The texts are only prefixes, so the route list comes from a search, and its first result
        // is taken.
        activity.findViewById<EditText>(R.id.edtDeparture).setText("San")
        activity.findViewById<EditText>(R.id.edtArrival).setText("Sac")
        val routes = activity.findViewById<RecyclerView>(R.id.rcvRoutes)
        click(await { routes.getChildAt(0) }!!)
        val step = await { activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as? PreferredCreateRouteFragment }!!
        // ifEmpty turns the still-empty label into null, so the await keeps waiting for the zone
        // name.
        assertEquals("San Francisco", await { step.view?.findViewById<TextView>(R.id.tvZoneName1)?.text?.toString()?.ifEmpty { null } })
        val seats = activity.findViewById<TextView>(R.id.tvSeatNumber)
        // The seat count starts at 4. Minus gives 3, add gives 4 again and then add is disabled at
        // the top, and a final minus leaves 3, the value expected in the stored trip.
        assertEquals("4", seats.text.toString())
        click(activity.findViewById(R.id.tvMinus))
        click(activity.findViewById(R.id.tvAdd))
        assertFalse(activity.findViewById<View>(R.id.tvAdd).isEnabled)
        click(activity.findViewById(R.id.tvMinus))
        assertEquals("3", seats.text.toString())
        click(activity.findViewById(R.id.tvSelectTime))
        // Confirms the time dialog with whatever slot it preselects; after that, Create is
        // expected to be enabled.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSetTime))
        assertTrue(activity.findViewById<View>(R.id.btnCreate).isEnabled)
        click(activity.findViewById(R.id.btnCreate))
        val trip = await { backend.state.driver["trips"]?.firstOrNull() }!!
        assertEquals("preferred", trip["tripType"].asText())
        assertEquals(3, trip["seats"].asInt())
        assertEquals("Sacramento", trip["routeToZoneName"].asText())
        // the picked day as the offer screen sends it ("2026-12-14"), then the slot's time
        val days = listOf(0, 1).map { DateUtils.formatKey(Calendar.getInstance().apply { add(Calendar.DATE, it) }.time) }
        val start = trip["startTime"].asText()
        // The day may be today or tomorrow, since the test does not fix the day the screen picks.
        // The regex fixes the date and hour-minute layout, and the start value is passed as the
        // failure message.
        assertTrue(start, Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}").matches(start) && start.substringBefore(" ") in days)
    }
}
