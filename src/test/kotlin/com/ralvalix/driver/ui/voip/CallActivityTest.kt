package com.ralvalix.driver.ui.voip

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendStandIn
import com.google.firebase.messaging.RemoteMessage
import com.ralvalix.driver.await
import com.ralvalix.driver.data.source.NotificationService
import com.ralvalix.driver.data.source.QUpVoipImpl
import com.ralvalix.driver.openTrip
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.Factory
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import unnamed.CallManager

// the passenger's VoIP call (push `incomingCall`) opens the call screen with who calls and an answer button; hanging up closes it.
// The driver's free call to the passenger from the trip screen.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallActivityTest {
    /**
     * Each test gets its own backend, so state seeded or changed in one test never reaches the
     * other.
     */
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun incomingCallPushOpensTheCallScreen() {
        signInDriver(backend)
        val app = RuntimeEnvironment.getApplication()
        // The push data holds the call as a JSON string under "data", next to the "incomingCall"
        // action, as the message service reads it.
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("ydrive@fcm")
            .setData(mapOf("action" to "incomingCall", "data" to """{"callId":"C1","name":"Maria Lopez","timestamp":"${System.currentTimeMillis()}"}""")).build())
        // Drains the started activities until the call screen is found, dropping any others; the
        // !! fails the test if the push started none.
        val ring = await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CallActivity::class.java.name } }!!
        val call = Robolectric.buildActivity(CallActivity::class.java, ring).setup().get()
        assertEquals("Maria Lopez", call.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.btnAccept).visibility)
        call.findViewById<View>(R.id.btnHangUp).performClick()
        assertTrue(call.isFinishing)
    }

    // The driver calls the passenger from the trip screen by VoIP (free call); the call screen opens before the VoIP service that
    // places the call has its core, and follows the call as the passenger's phone rings and answers
    @Test
    fun freeCallFromTheTripScreenRingsThePassenger() {
        val app = RuntimeEnvironment.getApplication()
        // the passenger booked B1002 in the app (a partner's booking, such as the call centre's, gets no VoIP call)
        backend.state.booking("B1002")!!.put("bookFrom", "PWA").with("psgInfo").put("voipAccount", "sip:pax-1@sip.ydrive.example.com")
        val trip = openTrip(backend)
        // the passenger's phone, on the fleet's SIP domain
        val passenger = Factory.instance().createCore("", "", null).apply { start() }
        passenger.createAccountCreator(null).run {
            setUsername("pax-1"); setPassword("pax-secret"); setDomain("sip.ydrive.example.com")
            // The account sits on the same SIP domain as the address on the booking, so the
            // driver's call reaches this core.
            passenger.defaultProxyConfig = createProxyConfig()
        }
        trip.findViewById<View>(R.id.btn_trip_call).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnFreeCall)!!.performClick()
        // A lambda, so each use drains whatever call screen starts are new since the last one;
        // each intent is delivered only once.
        val started = { generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.className == CallActivity::class.java.name } }
        val screen = Robolectric.buildActivity(CallActivity::class.java, await { started().firstOrNull() }!!).setup()
        val state = screen.get().findViewById<TextView>(R.id.tvState)
        // the OS creates the VoIP service the call asked for; its core places the call
        val service = await { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == QUpVoipImpl::class.java.name } }
        // Creating and starting the service by hand stands in for the OS, which does not run
        // started services here.
        val voip = Robolectric.buildService(QUpVoipImpl::class.java, service).create().startCommand(0, 1)
        // the service starts the call screen again with each new state of the call (taken newest first, handed over in order)
        fun reaches(name: String) = await {
            // The passenger's core only handles SIP traffic when iterated; without this it never
            // rings, so the state never leaves the first one.
            passenger.iterate()
            started().toList().asReversed().forEach { screen.newIntent(it) }
            state.text.toString().takeIf { it == name }
        }
        assertEquals("OutgoingRinging", reaches("OutgoingRinging"))
        // Only valid after OutgoingRinging, when the passenger's core has an incoming call; before
        // that currentCall is null.
        passenger.currentCall!!.acceptWithParams(null)
        assertEquals("StreamsRunning", reaches("StreamsRunning"))
        // the driver's SIP account from the sign-in is registered for calls to come
        assertEquals(true, await { CallManager.isRegistered().takeIf { it } })
        // Stops both cores so no SIP activity carries over into later tests.
        voip.destroy()
        passenger.stop()
    }
}
