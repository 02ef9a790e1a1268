package com.ralvalix.driver.ui.request_trip

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.ConfirmedTripsFragment
import unnamed.IntercityScheduleFragment
import unnamed.TripsFragment

// the Trips tab's intercity tab, its Requests tab (the fleet's intercityShowRequestTabOnDriverApp) -> a route -> the passengers' trip
// requests on that direction of the route, each with the seats it needs of the vehicle's. A request opens as a trip to accept; once
// accepted it is the driver's trip on Trips > Confirmed, its passenger's seats booked, which opens it as the trip to start with its passenger
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ListRequestsTripActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun requestsOfTheRouteShowTheirSeatsAndOneIsAccepted() {
        val main = signInDriver(backend)
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        // The intercity tab is the last one.
        trips.requireView().findViewById<TabLayout>(R.id.tabLayout).run { getTabAt(tabCount - 1)!!.select() } // the fleet's intercity tab
        val intercity = await { trips.childFragmentManager.fragments.filterIsInstance<IntercityScheduleFragment>().firstOrNull()?.view }!!
        // rdbRequest shows only while the fleet enables the Requests tab, so this waits until it
        // is VISIBLE.
        click(await { intercity.findViewById<View>(R.id.rdbRequest).takeIf { it.visibility == View.VISIBLE } }!!)
        click(await { intercity.findViewById<RecyclerView>(R.id.rvRoute).getChildAt(0) }!!)
        val opened = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ListRequestsTripActivity::class.java.name } }!!
        // Robolectric only records the started intent, so the request list is built from it.
        val activity = Robolectric.buildActivity(ListRequestsTripActivity::class.java, opened).setup().get()
        val item = await { activity.findViewById<RecyclerView>(R.id.rcvRequests).getChildAt(0) }!!
        assertEquals("San Francisco - Sacramento", item.findViewById<TextView>(R.id.tvRoute).text.toString())
        // The request needs 2 of the vehicle's 4 seats.
        assertEquals("2 of 4 seats", item.findViewById<TextView>(R.id.tvSeat).text.toString())
        // the request's pickup time (the server's 2026-12-14T16:00Z) on the route's clock
        assertEquals("2026/12/14 08:00 AM", item.findViewById<TextView>(R.id.tvPickUpTime).text.toString())
        click(item)
        val request = await { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == ScheduleDetailActivity::class.java.name } }!!
        val detail = Robolectric.buildActivity(ScheduleDetailActivity::class.java, request).setup().get()
        val accept = detail.findViewById<TextView>(R.id.btnStartTrip)
        assertEquals("Accept trip", accept.text.toString())
        // On a request, btnStartTrip reads "Accept trip" and accepts it.
        click(accept)
        // Waits until trip TQ-1 in the backend's driver trips has status 1.
        assertEquals(1, await { backend.state.driver["trips"]?.firstOrNull { it["tripId"].asText() == "TQ-1" }?.get("status")?.asInt() })
        // The detail screen closes itself after the accept.
        assertEquals(true, await { detail.isFinishing.takeIf { it } })
        // Tab 0 is Confirmed.
        trips.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        val confirmed = await { trips.childFragmentManager.fragments.filterIsInstance<ConfirmedTripsFragment>().firstOrNull()?.view }!!
            .findViewById<RecyclerView>(R.id.rvMyTrips)
        // The row is found by its route name rather than by position, since the list may hold
        // other trips.
        val row = await { confirmed.children.firstOrNull { it.findViewById<TextView>(R.id.tv_service_type)?.text?.toString() == "San Francisco - Sacramento" } }!!
        // its passenger's two seats are booked: no longer waiting for passengers
        assertEquals("2/4", row.findViewById<TextView>(R.id.tvSeat).text.toString())
        // With the passenger's seats booked, the waiting status is hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvTripStatus).visibility)
        click(row)
        val trip = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ScheduleDetailActivity::class.java.name } }!!
        // The confirmed row opens the detail with the trip id and type 1, unlike the request's own
        // intent.
        assertEquals("TQ-1", trip.getStringExtra("tripId"))
        assertEquals(1, trip.getIntExtra("type", 0))
        // the accepted trip opens with its passenger (Maria, 2 seats, 3 pieces of luggage) and the seats booked of the vehicle's
        val accepted = Robolectric.buildActivity(ScheduleDetailActivity::class.java, trip).setup().get()
        val passenger = await { accepted.findViewById<RecyclerView>(R.id.rvBookings)?.getChildAt(0) }!!
        assertEquals("Maria", passenger.findViewById<TextView>(R.id.tvPaxName).text.toString())
        assertEquals("2", passenger.findViewById<TextView>(R.id.tvPerson).text.toString())
        assertEquals("3", passenger.findViewById<TextView>(R.id.tvLuggage).text.toString())
        // The seats booked of the vehicle's match the confirmed row: 2/4.
        assertEquals("2/4", accepted.findViewById<TextView>(R.id.tvSeat).text.toString())
    }
}
