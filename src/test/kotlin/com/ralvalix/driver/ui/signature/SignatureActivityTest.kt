/*
 * Runs the signature screen against its own backend for the test. The test points the app at that
 * backend, builds the activity and finds the pad view. It presses Done once before any drawing and
 * once after one stroke. It reads whether the screen is finishing, and the result it set, from the
 * activity's Robolectric shadow.
 */
package com.ralvalix.driver.ui.signature

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.useBackend
import com.ydrive.driver.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// The customer's signature is required: Done on an empty pad keeps the screen open; a stroke comes back as a base64 PNG
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignatureActivityTest {
    /**
     * A new object is made for each test method, since JUnit creates a fresh test instance per
     * test, and the rule below is built from this same object.
     */
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun emptyPadIsNotASignature() {
        useBackend(backend)
        val activity = Robolectric.buildActivity(SignatureActivity::class.java).setup().get()
        // The pad is taken as the first child of flPad, waited for through await; the !! fails the
        // test if it never turns up.
        val pad = await { activity.findViewById<FrameLayout>(R.id.flPad)?.getChildAt(0) }!!
        activity.findViewById<View>(R.id.btnDone).performClick()
        assertFalse(activity.isFinishing)
        // Gives the pad bounds of 300 by 200, so the touch points (10,10) and (120,80) below fall
        // inside it.
        pad.layout(0, 0, 300, 200)
        val t = SystemClock.uptimeMillis()
        // A down at (10,10) and a move to (120,80) 50 ms later form the stroke. No ACTION_UP is
        // sent, yet the second Done still finishes the screen.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120f, 80f, 0))
        activity.findViewById<View>(R.id.btnDone).performClick()
        assertTrue(activity.isFinishing)
        // Success means RESULT_OK plus a non-empty base64 extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("base64")!!.isNotEmpty())
    }
}
