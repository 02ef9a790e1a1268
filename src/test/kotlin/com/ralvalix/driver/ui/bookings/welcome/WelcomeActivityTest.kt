package com.ralvalix.driver.ui.bookings.welcome

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import backend.BackendState
import com.ralvalix.driver.bindQUpService
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Book
import unnamed.LocalDataRepository

// J30: the welcome screen greets the passenger of the booking it is opened for
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Test
    fun greetsThePassengerWithTheDestination() {
        val app = RuntimeEnvironment.getApplication()
        LocalDataRepository(app).insertBook(Book.parseBook(BackendState.load().booking("B1002")!!))
        bindQUpService()
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, Intent(app, WelcomeActivity::class.java).putExtra("bookId", "B1002")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Welcome, John", activity.findViewById<TextView>(R.id.tv_welcome_name).text.toString())
        assertEquals("Palace of Fine Arts, San Francisco", activity.findViewById<TextView>(R.id.tv_welcome_destination).text.toString())
        activity.findViewById<android.view.View>(R.id.btn_welcome_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
