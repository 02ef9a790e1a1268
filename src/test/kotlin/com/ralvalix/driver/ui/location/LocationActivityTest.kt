package com.ralvalix.driver.ui.location

import android.app.Activity
import android.widget.EditText
import android.widget.ListView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.BookingLocation

// J73 (no caller in the app; opened after sign-in): typed text becomes the map provider's suggestions; the picked one's details go back as "key_destination"
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LocationActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun pickedSuggestionReturnsItsAddress() {
        more.main = signInDriver(more.backend)
        val screen = more.open(LocationActivity::class.java, LocationActivity.newIntent(more.main!!, ""))
        screen.findViewById<EditText>(R.id.edtDes).setText("Oracle")
        val list = screen.findViewById<ListView>(R.id.lvLocation)
        assertEquals(1, await { list.adapter?.count?.takeIf { it > 0 } })
        shadowOf(list).performItemClick(0)
        assertEquals(Activity.RESULT_OK, await { shadowOf(screen).resultCode.takeIf { it == Activity.RESULT_OK } })
        val picked = shadowOf(screen).resultIntent.getSerializableExtra("key_destination") as BookingLocation
        assertEquals("24 Willie Mays Plaza, San Francisco, CA 94107", picked.address)
    }
}
