package com.ralvalix.driver.ui.voip

import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.google.firebase.messaging.RemoteMessage
import com.ralvalix.driver.await
import com.ralvalix.driver.data.source.NotificationService
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// J32: the passenger's VoIP call (push `incomingCall`) opens the call screen with who calls and an answer button; hanging up closes it
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun incomingCallPushOpensTheCallScreen() {
        signInDriver(backend)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("ydrive@fcm")
            .setData(mapOf("action" to "incomingCall", "data" to """{"callId":"C1","name":"Maria Lopez","timestamp":"${System.currentTimeMillis()}"}""")).build())
        val ring = await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CallActivity::class.java.name } }!!
        val call = Robolectric.buildActivity(CallActivity::class.java, ring).setup().get()
        assertEquals("Maria Lopez", call.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.btnAccept).visibility)
        call.findViewById<View>(R.id.btnHangUp).performClick()
        assertTrue(call.isFinishing)
    }
}
