/*
 * Tests NotificationService by calling its callbacks directly with RemoteMessages built from an
 * "action" and a "data" string, while the running rule keeps BackendStandIn serving. Each test
 * signs the driver in first, then pushes, then checks what the app did: an activity it started, a
 * tab it kept open, the number of notifications shown, or a token it stored.
 */
package com.ralvalix.driver.data.source

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import backend.BackendStandIn
import com.google.firebase.messaging.RemoteMessage
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.dipatching.DispatchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.LocalDataRepository
import unnamed.TripsFragment

// Firebase pushes go through NotificationHandler/BookNotifier like the socket's: an offer opens the offer screen,
// a wallet change posts a notification, a new device token is kept for the signed-in driver
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NotificationServiceTest {
    private val backend = BackendStandIn()
    /**
     * A getter, so each use asks RuntimeEnvironment for the current application instead of holding
     * the one present when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val running = running(backend)

    /**
     * Each call sets up a fresh service through Robolectric and hands it a message whose bundle
     * carries the action and the JSON text, so no Firebase connection takes part.
     */
    private fun push(action: String, data: String) = Robolectric.setupService(NotificationService::class.java)
        .onMessageReceived(RemoteMessage(Bundle().apply { putString("action", action); putString("data", data) }))

    @Test
    fun pushedOfferOpensTheOfferScreen() {
        signInDriver(backend)
        push("rqJob", backend.state.booking("B1001")!!.toString())
        // nextStartedActivity removes one intent per call, so any activity started ahead of the
        // offer screen is dropped and await polls again until DispatchActivity comes up.
        val offer = await { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DispatchActivity::class.java.name } }
        assertEquals("B1001", offer?.getStringExtra("bookId"))
    }

    // With the Trips tab open, a marketplace job pushed as newJob reaches the tab (no nearby zones picked yet) and the tab stays
    @Test
    fun marketplaceJobReachesTheOpenTripsTab() {
        val main = signInDriver(backend)
        // Waits until the tab is attached and has its view, so the push arrives while the tab is
        // open.
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        push("newJob", backend.state.booking("B1003")!!.toString())
        // Runs the work the push posted to the main looper before checking that the tab's view
        // survived it.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(trips.view)
    }

    @Test
    fun walletPushIsNotifiedAndANewTokenIsKept() {
        signInDriver(backend)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Counting first means notifications posted during sign-in don't matter: the wallet push
        // must add exactly one.
        val before = notifications.allNotifications.size
        push("updateWalletBalance", """{"walletType":"credit","currencyISO":"USD","amount":25.0}""")
        assertEquals(before + 1, notifications.allNotifications.size)
        // A second service instance is enough, because the token is checked in
        // LocalDataRepository's stored user info and not on the service.
        Robolectric.setupService(NotificationService::class.java).onNewToken("fcm-token-9")
        assertEquals("fcm-token-9", LocalDataRepository(app).getUserInfo()!!.deviceToken)
    }
}
