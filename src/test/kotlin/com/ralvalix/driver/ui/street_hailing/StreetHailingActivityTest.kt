package com.ralvalix.driver.ui.street_hailing

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import com.ncorti.slidetoact.SlideToActView
import unnamed.HomeFragment

// J34: a walk-in passenger, from the map tab's street hailing button (the vehicle type allows it): the fare estimate follows the
// passengers on board; sliding to start creates the trip on the server
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StreetHailingActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun fareFollowsThePassengersAndSlidingStartsTheTrip() {
        val main = signInDriver(backend)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.788; longitude = -122.4075; time = System.currentTimeMillis(); accuracy = 5f }
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.simulateLocation(here) // the phone has a fix before the screen asks for it
        val home = await { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view }!!
        click(await { home.findViewById<View>(R.id.btn_street_hailing).takeIf { it.isShown } }!!)
        val opened = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == StreetHailingActivity::class.java.name } }
        val street = Robolectric.buildActivity(StreetHailingActivity::class.java, opened).setup().get()
        fun total() = street.findViewById<TextView>(R.id.tv_st_total)?.text?.toString()
        assertEquals("$3.50", await { total()?.takeIf { it.contains("3.5") } })
        street.findViewById<TextView>(R.id.btn_add_passenger).performClick()
        gps.simulateLocation(here)
        assertEquals("$9.50", await { total()?.takeIf { it.contains("9.5") } })
        val slide = street.findViewById<SlideToActView>(R.id.btn_start)
        slide.onSlideCompleteListener!!.onSlideComplete(slide)
        gps.simulateLocation(here)
        val trip = await { shadowOf(street).nextStartedActivity?.takeIf { it.component?.className == BooksActivity::class.java.name } }
        val created = backend.state.booking(trip?.getStringExtra("bookId"))!!
        assertEquals("engaged", created["status"].asText())
        assertEquals(2, created["streetSharing"]["passengers"].size())
    }
}
