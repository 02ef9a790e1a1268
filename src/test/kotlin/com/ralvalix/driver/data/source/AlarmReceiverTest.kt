package com.ralvalix.driver.data.source

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import backend.BackendStandIn
import com.google.firebase.messaging.RemoteMessage
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.main.MainActivity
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
import unnamed.BookUpdatedEvent
import unnamed.LocalDataRepository

// the reminder alarm of a reservation the operator assigned shows a notification that opens the main screen with that booking
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AlarmReceiverTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val running = running(backend)

    @Test
    fun reminderOfAReservationOpensTheMainScreen() {
        signInDriver(backend)
        // the operator assigns the reservation (push assignedJob): the phone keeps it and sets its reminder
        Robolectric.setupService(NotificationService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("action", "assignedJob"); putString("data", backend.state.booking("B1002")!!.toString()) }))
        // The booking must be stored before its reminder alarm is looked for.
        assertEquals("B1002", LocalDataRepository(app).getBook("B1002")?.bookId)
        // the reminder's alarm (the fleet's daily local notifications have their own)
        shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.action == "reminder" }.operation!!.send()
        // Awaited, because the alarm's broadcast and the notification are handled through the main
        // looper.
        val shown = await { shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification("", 8769) }!!
        assertTrue(shown.extras.getCharSequence("android.text").toString().contains("B1002"))
        // The notification's tap intent: its target screen and the booking it carries are checked.
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        // The event extra is a Serializable BookUpdatedEvent that holds the whole booking.
        assertEquals("B1002", (open.getSerializableExtra("event") as BookUpdatedEvent).book.bookId)
    }
}
