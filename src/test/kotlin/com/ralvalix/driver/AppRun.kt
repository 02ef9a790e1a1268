/*
 * Walks the app's start screen by screen inside Robolectric. Each pass builds the activity named
 * by the last started intent, prints its visible texts, and lets answerAsDriver fill and press its
 * controls. It then takes the next intent that activity started. The running rule keeps the
 * backend up for the test, and phone() prepares the device before the first screen reads it.
 */
package com.ralvalix.driver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// The README's command (`mvn -q -B test -Dtest=AppRun`): starts the backend stand-in and runs the app from LauncherActivity,
// answering each screen as a driver does (the stand-in's address on the server screen, fleet code "ydrive", the terms,
// the seeded driver 4155550142 / secret123), and prints each screen it reaches with the texts it shows
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AppRun {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    /**
     * Collects the trimmed, non-empty texts of visible TextViews in depth-first child order. A
     * hidden group hides all its descendants, and buttons count because they are TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.ifEmpty { null })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun fromTheLauncherToTheMainScreen() {
        var intent: Intent? = Intent(phone(), LauncherActivity::class.java)
        var screen: Activity? = null
        var steps = 0
        // steps++ < 12 caps the walk at 12 screens, so a screen that keeps reopening another
        // cannot loop forever.
        while (screen !is MainActivity && steps++ < 12) {
            val next = intent ?: break
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            screen = activity
            // The lambda answers at once, so this only idles the main looper one pass before the
            // texts are read.
            await { true }
            println("screen: ${activity.javaClass.simpleName}  texts: ${texts(activity.window.decorView)}")
            if (activity is MainActivity) break
            activity.answerAsDriver(backend, { field, text -> field.setText(text) }, ::click)
            // A null here (nothing started within about 30 s) makes the next pass break, and the
            // assertion then names the last screen reached.
            intent = await { shadowOf(activity).nextStartedActivity }
            if (intent == null) println("  stays: ${texts(activity.window.decorView)}")
        }
        assertTrue("reached ${screen?.javaClass?.simpleName}", screen is MainActivity)
    }
}
