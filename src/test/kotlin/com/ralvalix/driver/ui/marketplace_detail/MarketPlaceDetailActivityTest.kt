package com.ralvalix.driver.ui.marketplace_detail

import android.location.Location
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.bookings.BooksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.Book
import unnamed.LocalDataRepository
import unnamed.MarketPlaceDetailFragment

// a marketplace booking opened from the nearby list is accepted (acceptBooking), kept on the phone, and the driver goes to his books;
// one another driver took first is refused and stays on screen
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MarketPlaceDetailActivityTest {
    private val backend = BackendStandIn()

    /**
     * The rule is built from the same backend instance, so the state the tests seed and read is
     * the state the app talks to while the rule runs.
     */
    @get:Rule
    val running = running(backend)

    private fun accept(): MarketPlaceDetailFragment {
        val main = signInDriver(backend)
        val book = Book().apply { bookId = "B1003"; requestId = "R1003"; marketplace = true; status = 12 }
        val activity = Robolectric.buildActivity(MarketPlaceDetailActivity::class.java, MarketPlaceDetailActivity.createIntent(main, book)).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MarketPlaceDetailFragment>().first()
        fragment.viewModel!!.acceptBook(book, Location("gps").apply { latitude = 37.7786; longitude = -122.3893 })
        return fragment
    }

    @Test
    fun acceptedBookingIsTheDriversAndOpensHisBooks() {
        val activity = accept().requireActivity()
        // The takeIf yields null until the started activity is BooksActivity, so the await only
        // succeeds on that screen.
        assertEquals(BooksActivity::class.java.name, await { shadowOf(activity).nextStartedActivity?.component?.className?.takeIf { it == BooksActivity::class.java.name } })
        assertEquals("booked", backend.state.booking("B1003")!!["status"].asText())
        // the phone keeps the accepted booking for the trip screen
        assertEquals(3, LocalDataRepository(activity).getBook("B1003")?.status)
    }

    @Test
    fun bookingTakenByAnotherDriverIsRefused() {
        backend.state.booking("B1003")!!.put("status", "completed")
        val fragment = accept()
        assertEquals(304, await { fragment.viewModel!!.acceptBookLiveData.value?.returnCode })
        assertFalse(fragment.requireActivity().isFinishing)
        assertEquals("completed", backend.state.booking("B1003")!!["status"].asText())
    }
}
