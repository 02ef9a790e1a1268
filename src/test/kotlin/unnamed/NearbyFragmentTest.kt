/*
 * Checks the Nearby tab. nearby() signs in, attaches the fragment, sets an empty filter and starts
 * the load near a fixed point. ids() waits until the view model publishes a list and returns its
 * booking ids. One test taps the first row and checks which booking opens; the other narrows the
 * list by service.
 */
package unnamed

import android.location.Location
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// the Nearby tab lists the marketplace jobs around the driver (getBookingMarketPlace); the filter's services narrow them
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NearbyFragmentTest {
    private val backend = BackendStandIn()
    private val here = Location("gps").apply { latitude = 37.7786; longitude = -122.3893 }

    @get:Rule
    val running = running(backend)

    private fun nearby(): NearbyFragment {
        val main = signInDriver(backend)
        val fragment = NearbyFragment()
        // commitNow attaches the fragment and builds its view synchronously, so the view model and
        // the list view exist on the next lines.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Set first, so a filter is in place when loadNearby runs.
        fragment.viewModel!!.currentFilter.value = FilterModel2()
        fragment.viewModel!!.loadNearby(here, 1)
        return fragment
    }

    private fun ids(fragment: NearbyFragment) = await { fragment.viewModel!!.nearbyList.value }!!.list!!.map { it.bookId }

    @Test
    fun marketplaceJobsAreListedAndATapOpensTheBooking() {
        val fragment = nearby()
        assertEquals(listOf("B1003", "B1005"), ids(fragment))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.lvNearby)
        // Without a measure and layout, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(MarketPlaceDetailActivity::class.java.name, opened.component?.className)
        assertEquals("B1003", MarketPlaceDetailActivity.getBook(opened).bookId)
    }

    @Test
    fun filterWithoutTransportKeepsOnlyParcelJobs() {
        val fragment = nearby()
        // Waits for the first list, then clears it below, so the next ids() waits for the filtered
        // list instead of returning the old one.
        ids(fragment)
        fragment.viewModel!!.nearbyList.value = null
        fragment.viewModel!!.applyFilter(FilterModel2().apply { arrayServices = arrayListOf(ServiceItem("transport", false), ServiceItem("parcel", true)) })
        // With transport off, B1003 drops out and B1005 stays.
        assertEquals(listOf("B1005"), ids(fragment))
    }
}
