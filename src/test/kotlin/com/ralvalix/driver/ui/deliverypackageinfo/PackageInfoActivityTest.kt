package com.ralvalix.driver.ui.deliverypackageinfo

import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import unnamed.Book

// the package details of the seeded delivery B1004 show its recipient's phone and address
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PackageInfoActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun deliveryShowsItsRecipientDetails() {
        val main = signInDriver(backend)
        val book = Book.parseBook(backend.state.booking("B1004")!!)
        val activity = Robolectric.buildActivity(PackageInfoActivity::class.java, PackageInfoActivity.createIntent(main, book, 0)).setup().get()
        val rows = activity.findViewById<LinearLayout>(R.id.viewDynamic)
        // Compares the whole list in order, so an extra, missing or reordered row fails. Every
        // child of the layout is cast to TextView.
        assertEquals(listOf("${activity.getString(R.string.phone)}: +14155550155", "${activity.getString(R.string.address)}: Mission Dolores Park, San Francisco"),
            (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })
    }
}
