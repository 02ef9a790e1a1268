package com.ralvalix.driver.ui.schedule

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.HoursAdapter
import unnamed.IntercityScheduleFragment
import unnamed.ScheduleTime
import unnamed.TripsFragment
import java.util.Calendar

// the Trips tab's intercity tab (the fleet has intercity on) -> a route -> its schedule -> a departure time offered; the stand-in
// adds the trip to the driver's trips
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScheduleActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun offeringADepartureOfTheRouteAddsTheDriversTrip() {
        val main = signInDriver(backend)
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        trips.requireView().findViewById<TabLayout>(R.id.tabLayout).run { getTabAt(tabCount - 1)!!.select() } // the fleet's intercity tab
        val route = await { trips.childFragmentManager.fragments.filterIsInstance<IntercityScheduleFragment>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.rvRoute)?.getChildAt(0) }!!
        click(route)
        val opened = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ScheduleActivity::class.java.name } }!!
        val activity = Robolectric.buildActivity(ScheduleActivity::class.java, opened).setup().get()
        // The zone labels fill in after the schedule loads. ifEmpty keeps the await going until
        // the first label is set, so the second can then be read at once.
        assertEquals("San Francisco", await { activity.findViewById<TextView>(R.id.tvZoneName1).text.toString().ifEmpty { null } })
        assertEquals("Sacramento", activity.findViewById<TextView>(R.id.tvZoneName2).text.toString())
        val hours = activity.findViewById<RecyclerView>(R.id.rvHours)
        // the first day of the screen's calendar with a departure still to come (late in the evening today's last one has left)
        val days = activity.findViewById<RecyclerView>(R.id.calendar_date)
        // firstNotNullOf stops at the first day with an enabled hour and throws if no day has one.
        // Day 0 is used as the screen opens, without a click.
        val hour = (0 until days.childCount).firstNotNullOf { day ->
            if (day > 0) click(days.getChildAt(day))
            // Each day's hours are awaited as a non-empty list before looking for an enabled one,
            // so a day whose rows have not yet bound is not skipped as empty.
            await { (0 until hours.childCount).map { hours.getChildAt(it) as TextView }.ifEmpty { null } }!!.firstOrNull { it.isEnabled }
        }
        click(hour)
        click(activity.findViewById<Button>(R.id.btnOffer))
        val trip = await { backend.state.driver["trips"]?.firstOrNull() }!!
        // Only the time is checked, as a suffix after a space, because the day depends on which
        // calendar entry was used.
        assertTrue(trip["startTime"].asText().endsWith(" " + hour.text))
        assertEquals("San Francisco", trip["routeFromZoneName"].asText())
        // Offering also finishes the schedule screen.
        assertEquals(true, await { activity.isFinishing.takeIf { it } })
    }

    @Test
    fun pastDeparturesAndOnesAlreadyOfferedCannotBePicked() {
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time
        // Two slots: the map passed to the adapter below has an entry for 08:00 only, not for
        // 17:30.
        val times = listOf("08:00", "17:30").map { t -> ScheduleTime().apply { time = t } }
        fun enabled(date: java.util.Date, limits: Boolean): List<Boolean> {
            // Each row is bound into a throwaway holder and its tvHour enabled state is read, so
            // the check needs no activity; the click callback does nothing.
            val adapter = HoursAdapter(25.0, hashMapOf<Any, Any>("08:00" to 2.0), times, limits, "UTC", date) {}
            val parent = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
            return (0 until adapter.itemCount).map { adapter.createViewHolder(parent, 0).also { h -> adapter.bindViewHolder(h, it) }.tvHour.isEnabled }
        }
        // For tomorrow without limits, both rows are enabled. With limits, the 08:00 row, the one
        // keyed in the map, turns disabled while 17:30 stays enabled. For yesterday, no row is
        // enabled even without limits.
        assertEquals(listOf(true, true), enabled(tomorrow, false))
        assertEquals(listOf(false, true), enabled(tomorrow, true))
        assertFalse(enabled(yesterday, false).any { it })
    }
}
