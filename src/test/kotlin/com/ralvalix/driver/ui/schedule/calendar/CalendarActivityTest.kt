package com.ralvalix.driver.ui.schedule.calendar

import android.widget.CalendarView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import java.util.concurrent.TimeUnit

// The offer date picker spans today to the fleet's intercity trip time range (30 days in the stand-in's fleet)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CalendarActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun datesRunFromTodayToTheFleetsIntercityRange() {
        signInDriver(backend)
        val activity = Robolectric.buildActivity(CalendarActivity::class.java,
            CalendarActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get()
        val calendar = await { activity.findViewById<CalendarView>(R.id.calendarView) }!!
        // The hour is added before converting because toDays truncates. A span of 29 days and 23
        // hours becomes exactly 30 days and counts as 30, and a span of exactly 30 days still
        // counts as 30.
        assertEquals(30L, TimeUnit.MILLISECONDS.toDays(calendar.maxDate - calendar.minDate + TimeUnit.HOURS.toMillis(1)))
    }
}
