package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import backend.BackendStandIn
import com.google.firebase.messaging.RemoteMessage
import com.ralvalix.driver.await
import com.ralvalix.driver.data.source.NotificationService
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.shownMessage
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tap
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// the passenger cancels the driver's booking on the server; the socket's `cancel` removes it from the phone and tells the driver
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NotificationHandlerTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val running = running(backend)

    @Test
    fun passengerCancelRemovesTheBookingAndNotifies() {
        signInDriver(backend)
        val local = LocalDataRepository(app)
        // Waiting for the booking first gives the removal check below meaning; without it, that
        // check could pass only because the sync had not yet run.
        await { local.getBook("B1002") }!! // the driver's reservation, as the server's sync keeps it on the phone
        backend.passengerCancel("B1002")
        // takeIf turns false into null, so await keeps polling until the booking is gone.
        assertEquals(true, await { (local.getBook("B1002") == null).takeIf { it } })
        // The expected text is built from the same resource, with the booking id and the pickup
        // place as arguments.
        val msg = app.getString(R.string.book_canceled_by_customer, "B1002", "SFO International Airport")
        val shown = await { shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .firstOrNull { it.extras.getCharSequence("android.text")?.toString() == msg } }
        assertEquals(MainActivity::class.java.name, shadowOf(shown!!.contentIntent).savedIntent.component?.className)
        // the main screen it opens tells the driver too, until OK
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup()
        await { shownMessage(msg) }!!
        settle()
        shownMessage(msg)!!.tap(DialogInterface.BUTTON_POSITIVE)
    }

    // With the Trips tab open: the operator cancels two intercity trips one after the other; the tab rebuilds its pages for
    // each, the driver is told of both
    @Test
    fun tripsCanceledByOperatorWithTheTripsTabOpen() {
        val main = signInDriver(backend)
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        val service = Robolectric.setupService(NotificationService::class.java)
        // Each message carries the action name and a JSON payload under data, as a pushed message
        // would.
        for (trip in listOf("T7001", "T7002")) service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("action", "cancelTripByOperator")
            putString("data", """{"tripId":"$trip","status":"canceled","finishedBy":"operator","routeFromZoneName":"San Francisco",
                "routeToZoneName":"Sacramento","startTime":"2026-12-20T09:00:00.000Z"}""")
        }))
        // Runs the work the service posted to the main thread before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .map { it.extras.getCharSequence("android.text")?.toString().orEmpty() }
        // startsWith is used because the text continues after the route.
        assertTrue(shown.any { it.startsWith("Trip #T7001 from San Francisco to Sacramento") })
        assertTrue(shown.any { it.startsWith("Trip #T7002 from San Francisco to Sacramento") })
        // Waits until the Trips tab's child fragments include a confirmed-trips page whose view
        // has been created.
        assertNotNull(await { trips.childFragmentManager.fragments.filterIsInstance<ConfirmedTripsFragment>().firstOrNull()?.view })
    }
}
