/*
 * Exercises book-in and book-off from the main screen's centre button against BackendStandIn. When
 * offline, a centre tap books in; when online, it opens a dialog whose buttons choose the
 * book-off. Each test checks both sides: the view model's status (1 while booked in, 2 after
 * book-off) and the backend's state. The helpers online and bookOff wrap those reads and taps.
 * bookOff expects the driver to be online already, so that the centre tap shows the dialog.
 */
package com.ralvalix.driver.ui.main

import android.app.Dialog
import android.os.Looper
import com.ralvalix.driver.running
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import backend.BackendStandIn
import com.ralvalix.driver.await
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.BookOffTimer
import unnamed.ConnectionEvent
import unnamed.ViewIds
import unnamed.parseDeepLinkIntent
import com.mivitra.lib.ui.bottom_navigate.SpaceNavigationView

// going online/offline from the main screen's centre button against the backend stand-in
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BookStatusTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * The centre button is looked up on every call, and !! fails the test if the bar has none.
     */
    private fun MainActivity.centre() = findViewById<SpaceNavigationView>(ViewIds.customBottomBar).getCentreButton()!!.performClick()

    /**
     * Polls until the view model reports status 1 and the backend marks the driver online.
     * Comparing with true makes a null from await count as false, so callers can assertTrue on the
     * result.
     */
    private fun MainActivity.online() = await { (viewModel!!.getBookStatus() == 1 && backend.state.online).takeIf { it } } == true

    private fun MainActivity.bookOff(choice: Int) {
        centre()
        // The view is looked up in the latest dialog, so the centre tap must have opened the
        // book-off dialog first. choice is a button id such as R.id.btn15Min.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(choice).performClick()
    }

    @Test
    fun centreButtonBooksInThenOffForTheChosenMinutes() {
        val main = signInDriver(backend)
        main.centre()
        assertTrue(main.online())
        main.bookOff(R.id.btn30Min)
        assertEquals(2, await { main.viewModel!!.getBookStatus().takeIf { it == 2 } })
        assertFalse(backend.state.online)
        assertEquals(30, backend.state.driver["bookOffMinutes"].asInt())
    }

    @Test
    fun bookOffForAWhileBooksInAgainOnceItIsOver() {
        val main = signInDriver(backend)
        main.centre()
        assertTrue(main.online())
        main.bookOff(R.id.btn15Min)
        assertEquals(15, await { main.viewModel!!.getBookOffTimer()?.min })
        // Moves the 15-minute timer's start back 16 minutes (now − 960000 ms), so it has already
        // run out. The reconnect event then brings the driver back online.
        main.viewModel!!.setBookOffTimer(BookOffTimer(15, System.currentTimeMillis() - 16 * 60000L))
        main.bus.post(ConnectionEvent("reconnect"))
        assertTrue(main.online())
    }

    @Test
    fun serverResultCodesShowTheirMessages() {
        // Each later step changes one field, so every centre tap meets a different server refusal:
        // first the empty plate, then the past shift end.
        backend.state.vehicle.put("plateNumber", "")
        val main = signInDriver(backend)
        main.centre()
        assertEquals(main.getString(R.string.license_plate_required), await { ShadowToast.getTextOfLatestToast() })
        backend.state.vehicle.put("plateNumber", "7ABC123")
        backend.state.driver.put("shiftEnd", "2020-01-01T00:00:00Z")
        main.centre()
        // takeIf skips the previous toast's text, so await waits for the new message instead of
        // passing on the old one.
        assertEquals(main.getString(R.string.error_over_shift), await { ShadowToast.getTextOfLatestToast()?.takeIf { it != main.getString(R.string.license_plate_required) } })
        backend.state.driver.remove("shiftEnd")
        main.centre()
        assertTrue(main.online())
        // With the booking engaged, the book-off is refused, and the status stays 1.
        backend.state.booking("B1002")!!.put("status", "engaged")
        main.bookOff(R.id.btnUntil)
        assertEquals(main.getString(R.string.error_book_off), await { ShadowToast.getTextOfLatestToast()?.takeIf { it != main.getString(R.string.error_over_shift) } })
        assertEquals(1, main.viewModel!!.getBookStatus())
    }

    @Test
    fun deepLinkActionBooksIn() {
        // Signs in and finishes that first screen, so the deep link builds a fresh MainActivity in
        // an app that is already signed in.
        signInDriver(backend).finish()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            "demo-taxid://main?actionInMain=bookIn".parseDeepLinkIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get()
        // Advances the main looper by one second, so delayed work from the deep link action can
        // run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(main.online())
    }
}
