package com.ralvalix.driver.ui.dipatching

import android.content.Intent
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.data.source.QUpService
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// J18: an offer pushed over the socket (`rqJob`) opens the offer screen; Deny on its notification hands it back (noThanks)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DispatchActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun pushedOfferOpensTheOfferScreenAndDenyHandsItBack() {
        signInDriver(backend)
        backend.pushOffer("B1001")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val offer = await { app.nextStartedActivity?.takeIf { it.component?.className == DispatchActivity::class.java.name } }
        assertEquals("B1001", offer?.getStringExtra("bookId"))
        assertEquals("offered", backend.state.booking("B1001")!!["status"].asText())
        Robolectric.buildService(QUpService::class.java, Intent().putExtra("bookId", "B1001").putExtra("deny", true)).create().startCommand(0, 1)
        assertEquals("pending", await { backend.state.booking("B1001")!!["status"].asText().takeIf { it == "pending" } })
    }
}
