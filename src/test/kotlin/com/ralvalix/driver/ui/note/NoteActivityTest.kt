package com.ralvalix.driver.ui.note

import android.widget.ImageView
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
import unnamed.Instructions

// a booking's instructions open with their text and one picture per photo
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class NoteActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun instructionsShowTheirTextAndPhotos() {
        val main = signInDriver(backend)
        val note = Instructions().apply { content = "Gate 2, ring twice"; images = arrayListOf("${backend.url}/images/a.jpg", "${backend.url}/images/b.jpg") }
        val activity = Robolectric.buildActivity(NoteActivity::class.java, NoteActivity.createIntent(main, note)).setup().get()
        assertEquals("Gate 2, ring twice", activity.findViewById<TextView>(R.id.tvContent).text.toString())
        val photos = activity.findViewById<LinearLayout>(R.id.llNote)
        // Counts only ImageView children, so other views in the container do not change the
        // expected two, one per entry of images.
        assertEquals(2, (0 until photos.childCount).count { photos.getChildAt(it) is ImageView })
    }
}
