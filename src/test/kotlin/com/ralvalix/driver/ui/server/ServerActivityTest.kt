/*
 * Enters a server URL and a socket URL on the server screen, saves, and checks that the view
 * model's repository returns them and that the launcher is started next.
 */
package com.ralvalix.driver.ui.server

import android.os.Looper
import android.widget.EditText
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The server screen is how the app is pointed at a backend: the URLs go through DataRepository.saveServer
@RunWith(RobolectricTestRunner::class)
class ServerActivityTest {
    @Test
    fun savedServerIsTheOneTheRepositoryUsesAndTheLauncherRoutesAgain() {
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        // Runs pending main-looper tasks, so the screen's setup has finished before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.edtServerUrl).setText("http://127.0.0.1:8181")
        activity.findViewById<EditText>(R.id.edtSocketUrl).setText("http://127.0.0.1:8182")
        activity.findViewById<android.view.View>(R.id.btnSave).performClick()
        val repository = activity.viewModel!!.repository
        // serverUrl returns the first field and getServerAddress returns the socket field, so a
        // mix-up between the two fails these checks.
        assertEquals("http://127.0.0.1:8181", repository.serverUrl)
        assertEquals("http://127.0.0.1:8182", repository.getServerAddress())
        assertEquals(LauncherActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
