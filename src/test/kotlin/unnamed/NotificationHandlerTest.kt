package unnamed

import android.app.NotificationManager
import android.content.Context
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// J38: the passenger cancels the driver's booking on the server; the socket's `cancel` removes it from the phone and tells the driver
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
        local.insertBook(Book.parseBook(backend.state.booking("B1002")!!))
        backend.passengerCancel("B1002")
        assertEquals(true, await { (local.getBook("B1002") == null).takeIf { it } })
        val msg = app.getString(R.string.book_canceled_by_customer, "B1002", "SFO International Airport")
        val shown = await { shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .firstOrNull { it.extras.getCharSequence("android.text")?.toString() == msg } }
        assertEquals(MainActivity::class.java.name, shadowOf(shown!!.contentIntent).savedIntent.component?.className)
    }
}
