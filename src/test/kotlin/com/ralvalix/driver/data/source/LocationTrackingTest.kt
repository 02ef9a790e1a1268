package com.ralvalix.driver.data.source

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendStandIn
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.running
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.await
import com.ralvalix.driver.settle
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tap
import com.ydrive.driver.R
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.ConnectionEvent

// each fix reaching QUpService goes to the location server (REST posts on the port and the connections the socket.io
// client polls on); a mocked fix is dropped and the app stops on the mock warning; without the permission the app says why it needs it
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LocationTrackingTest {
    private val backend = BackendStandIn()
    private val events = mutableListOf<ConnectionEvent>()

    @get:Rule
    val running = running(backend)

    @Subscribe
    fun onConnection(event: ConnectionEvent) { events += event }

    private fun fix(lat: Double, lng: Double, mock: Boolean = false) = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(Intent("com.ralvalix.apps.broadcast").putExtra("com.ralvalix.apps.location", Location("gps").apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); isMock = mock
        }))

    private fun service(): Pair<MainActivity, QUpService> =
        signInDriver(backend) to Robolectric.setupService(QUpService::class.java).also { it.bus.register(this) }

    @Test
    fun fixGoesToTheLocationServer() {
        service()
        for (step in 0 until 8) { // a drive north: every fix arrives, none is lost on the way
            val lat = 37.7881 + step * 0.001
            fix(lat, -122.4075)
            val geo = await { backend.state.driver["lastLocation"]?.get("geo")?.takeIf { Math.abs(it[0].asDouble() - lat) < 1e-6 } }
            assertEquals(lat, geo?.get(0)?.asDouble() ?: 0.0, 1e-6)
            assertEquals(-122.4075, geo!![1].asDouble(), 1e-6)
        }
    }

    @Test
    fun mockedFixIsDroppedAndTheAppStopsOnTheMockWarning() {
        val (main, service) = service()
        fix(37.7881, -122.4075, mock = true)
        assertEquals(-1, await { events.firstOrNull { it.type == "location" }?.code })
        assertNull(service.lastLocation)
        assertNull(backend.state.driver["lastLocation"])
        val warning = await { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == AppActivity2.MockLocationActivity::class.java.name } }!!
        assertFalse(warning.getBooleanExtra("warning", true))
        assertTrue(main.isFinishing)
    }

    // a stopped service no longer answers the app coming to the foreground or going to the background
    @Test
    fun stoppedServiceLeavesTheAppsLifecycle() {
        val (_, service) = service()
        val lifecycle = service.lifecycleTracker!!
        service.onDestroy()
        assertFalse(service in lifecycle.listeners)
    }

    // Without the location permission: the reason stays on the main screen while it loads, until OK asks for the permission
    @Test
    fun withoutPermissionTheReasonStaysUntilAnswered() {
        val main = signInDriver(backend)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().get()
        val reason = app.getString(R.string.reason_use_location, app.getString(R.string.app_name))
        await { shownMessage(reason) }!!
        settle()
        shownMessage(reason)!!.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1108, await { shadowOf(screen).lastRequestedPermission?.requestCode?.takeIf { it == 1108 } })
    }
}
