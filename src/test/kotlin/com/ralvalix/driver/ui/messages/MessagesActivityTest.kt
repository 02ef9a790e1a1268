package com.ralvalix.driver.ui.messages

import android.view.View
import android.widget.EditText
import android.widget.ListView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.openTrip
import com.ralvalix.driver.running
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowMediaPlayer
import unnamed.ChatMessage

// on the trip screen the driver opens the chat with the passenger; the message goes out on the socket `chat` and shows
// as sent; the passenger's `chat` push joins the open chat
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MessagesActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun sentMessageReachesThePassengerAndTheAnswerShows() {
        val trip = openTrip(backend)
        trip.findViewById<View>(R.id.btn_trip_chat).performClick()
        val opened = shadowOf(trip).nextStartedActivity
        assertEquals(MessagesActivity::class.java.name, opened.component?.className)
        // Robolectric does not launch started activities itself, so the captured intent is
        // replayed through an activity controller.
        val chat = Robolectric.buildActivity(MessagesActivity::class.java, opened).setup().get()
        val list = chat.findViewById<ListView>(R.id.lvItems)
        chat.findViewById<EditText>(R.id.edtMessage).setText("I am outside")
        chat.findViewById<View>(R.id.btnSend).performClick()
        // Waits until the first row has status 1, the value the backend stamps on driver messages,
        // so the send has completed before asserting.
        val sent = await { (list.adapter.takeIf { it.count > 0 }?.getItem(0) as ChatMessage?)?.takeIf { it.status == 1 } }
        assertEquals("I am outside", sent?.message)
        assertEquals("I am outside", backend.state.chats.single()["message"].asText())
        backend.passengerChat("B1002", "Coming down")
        // Requiring exactly two rows keeps getItem(1) from running before the passenger push
        // arrives.
        assertEquals("Coming down", await { (list.adapter.takeIf { it.count == 2 }?.getItem(1) as ChatMessage?)?.message })
    }

    // the player of the passenger's voice message is freed when the driver leaves the chat
    @Test
    fun voiceMessagePlayerIsFreedWhenTheChatCloses() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Registered before the chat opens so the player created for the voice message is
        // captured.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val trip = openTrip(backend)
        trip.findViewById<View>(R.id.btn_trip_chat).performClick()
        val chat = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(trip).nextStartedActivity).setup()
        backend.passengerChat("B1002", backend.url + "/voice/B1002.m4a")
        val player = await { players.firstOrNull() }!!
        // Runs the lifecycle in order; END is the state a released MediaPlayer reaches.
        chat.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }
}
