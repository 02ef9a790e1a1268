package com.ralvalix.driver.ui.dipatching

import android.content.Intent
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.data.source.QUpService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.LocalDataRepository

// an offer pushed over the socket (`rqJob`) opens the offer screen once; Deny on its notification hands it back (noThanks)
// and takes it off the phone. An offer with no interval of its own and a reservation the operator assigns (`assignedJob`)
// open the offer screen too
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DispatchActivityTest {
    private val backend = BackendStandIn()
    /**
     * A getter, so each read wraps the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @get:Rule
    val running = running(backend)

    /**
     * Each poll pops the next started intent, so an intent for another screen is consumed and
     * dropped while this waits for DispatchActivity.
     */
    private fun offerScreen() = await { app.nextStartedActivity?.takeIf { it.component?.className == DispatchActivity::class.java.name } }

    @Test
    fun pushedOfferOpensTheOfferScreenAndDenyHandsItBack() {
        signInDriver(backend)
        backend.pushOffer("B1001")
        assertEquals("B1001", offerScreen()?.getStringExtra("bookId"))
        assertEquals("offered", backend.state.booking("B1001")!!["status"].asText())
        // Plays the notification's Deny by starting QUpService directly with the bookId and
        // deny=true.
        Robolectric.buildService(QUpService::class.java, Intent().putExtra("bookId", "B1001").putExtra("deny", true)).create().startCommand(0, 1)
        assertEquals("pending", await { backend.state.booking("B1001")!!["status"].asText().takeIf { it == "pending" } })
        // Denying also removes the offer's local copy.
        assertNull(LocalDataRepository(RuntimeEnvironment.getApplication()).getBook("B1001"))
        // one socket: the push reached the app once
        assertNull(generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == DispatchActivity::class.java.name })
    }

    @Test
    fun offerWithoutItsOwnIntervalAndAnAssignedReservationOpenTheOfferScreen() {
        signInDriver(backend)
        backend.pushOffer("B1004")
        assertEquals("B1004", offerScreen()?.getStringExtra("bookId"))
        // assignJob is a separate push from pushOffer, and it must open the same screen.
        backend.assignJob("B1002")
        assertEquals("B1002", offerScreen()?.getStringExtra("bookId"))
    }
}
