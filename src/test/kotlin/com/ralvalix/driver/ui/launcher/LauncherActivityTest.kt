package com.ralvalix.driver.ui.launcher

import android.app.Activity
import android.location.LocationManager
import android.widget.EditText
import backend.BackendStandIn
import android.content.Intent
import android.widget.TextView
import com.ralvalix.driver.await
import com.ralvalix.driver.phone
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.fleetinfo.FleetActivity
import com.ralvalix.driver.ui.server.ServerActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.term.TermActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.LocalDataRepository

// Launcher -> server -> fleet code -> terms -> sign-in, against the backend stand-in (fleet code "ydrive")
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LauncherActivityTest {
    private val backend = BackendStandIn()
    /**
     * Built on the application context the screens also run in. The tests write server info
     * through it and read back the fleet id, activation, sign-in state and user id.
     */
    private val local = LocalDataRepository(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        // Marks the GPS provider enabled on the shadow location manager before any screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @get:Rule
    val running = running(backend)

    private fun useBackend(fleetCode: String) = local.saveServerInfo(backend.url, "stand-in", fleetCode, 0, true, backend.url,
        backend.url, "", "", "", backend.url, backend.url, backend.url)

    /**
     * Builds and sets up a screen with no intent.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    // The next screen started (and taken off Robolectric's list); REST answers come on OkHttp's threads
    private fun nextIntent(activity: Activity): Intent? = await { shadowOf(activity).nextStartedActivity }

    /**
     * Gives the class name of the next started screen, or null when await yields no intent.
     */
    private fun next(activity: Activity): String? = nextIntent(activity)?.component?.className

    @Test
    fun newInstallOpensTheServerScreen() = assertEquals(ServerActivity::class.java.name, next(open(LauncherActivity::class.java)))

    @Test
    fun serverWithoutOrWithAnUnknownFleetCodeOpensTheFleetScreen() {
        // An empty code and an unknown code both route to the fleet screen.
        useBackend("")
        assertEquals(FleetActivity::class.java.name, next(open(LauncherActivity::class.java)))
        useBackend("nope")
        assertEquals(FleetActivity::class.java.name, next(open(LauncherActivity::class.java)))
    }

    @Test
    fun fleetScreenKeepsTheCodeTheServerVerifiesAndGoesBackToTheLauncher() {
        useBackend("")
        val fleet = open(FleetActivity::class.java)
        fleet.findViewById<EditText>(R.id.edtFleetCode).setText("ydrive")
        fleet.findViewById<android.view.View>(R.id.btnNext).performClick()
        assertEquals(LauncherActivity::class.java.name, next(fleet))
        assertEquals("ydrive", local.getFleetId())
    }

    // a fresh install's fleet code check keeps the fleet's info, whose terms the driver accepts before signing in
    @Test
    fun knownFleetGoesThroughTheTermsToSignIn() {
        useBackend("")
        val fleet = open(FleetActivity::class.java)
        fleet.findViewById<EditText>(R.id.edtFleetCode).setText("ydrive")
        fleet.findViewById<android.view.View>(R.id.btnNext).performClick()
        assertEquals(LauncherActivity::class.java.name, next(fleet))
        // After the code check, the launcher routes to terms while the device is not yet
        // activated.
        assertEquals(TermActivity::class.java.name, next(open(LauncherActivity::class.java)))
        val terms = open(TermActivity::class.java)
        terms.findViewById<android.view.View>(R.id.btnAccept).performClick()
        assertEquals(LauncherActivity::class.java.name, next(terms))
        assertTrue(local.isDeviceActivated())
        // Once the terms are accepted and the device is marked activated, the launcher goes on to
        // sign-in.
        assertEquals(SignInActivity::class.java.name, next(open(LauncherActivity::class.java)))
    }

    // on the launcher's path, three failed sign-ins (empty fields, a wrong password, an unknown phone), then the right
    // password: the main screen opens and the driver stays signed in on the phone
    @Test
    fun rightPasswordAfterThreeFailuresKeepsTheDriver() {
        phone()
        useBackend("ydrive")
        var launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // The terms screen comes first only for a device that has not yet accepted them. When it
        // does, the terms are accepted and a new launcher is built, so the path continues to
        // sign-in.
        if (next(launcher.get()) == TermActivity::class.java.name) {
            launcher.destroy()
            val terms = open(TermActivity::class.java)
            terms.findViewById<android.view.View>(R.id.btnAccept).performClick()
            // Takes the terms screen's started intent off the list; the value itself is not used.
            nextIntent(terms)
            launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        }
        // The launcher's own sign-in intent is kept and used to build the sign-in screen, so any
        // extras the launcher added reach it.
        val intent = nextIntent(launcher.get())!!
        assertEquals(SignInActivity::class.java.name, intent.component?.className)
        launcher.destroy() // finished: Android destroys it
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
        val message = signIn.findViewById<TextView>(R.id.tvMessage)
        fun submit(phone: String, password: String) {
            signIn.findViewById<EditText>(R.id.edtPhone).setText(phone)
            signIn.findViewById<EditText>(R.id.edtPassword).setText(password)
            signIn.findViewById<android.view.View>(R.id.btnSignIn).performClick()
        }
        // The three failing attempts are both fields empty, the right phone with a wrong password,
        // and an unknown phone with the right password. Each must leave a message.
        for ((phone, password) in listOf("" to "", "4155550142" to "wrong", "4155550199" to "secret123")) {
            submit(phone, password)
            assertTrue(await { message.text.toString().ifEmpty { null } } != null)
        }
        submit("4155550142", "secret123")
        // If no main screen starts, the error carries the message shown, which tells why sign-in
        // was refused.
        val main = await { shadowOf(signIn).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }
            ?: error("no main screen: " + message.text)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        // The main screen is set up and settle runs before the stored sign-in and user id are
        // read.
        settle(3000)
        assertTrue(local.isLoggedIn())
        assertEquals("drv-1001", local.getUserId())
    }
}
