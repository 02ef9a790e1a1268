package com.ralvalix.driver.ui.launcher

import android.app.Activity
import android.location.LocationManager
import android.os.Looper
import android.widget.EditText
import backend.BackendStandIn
import com.google.gson.Gson
import com.ralvalix.driver.running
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
import unnamed.FleetInfo
import unnamed.LocalDataRepository

// Launcher -> server -> fleet code -> terms -> sign-in, against the backend stand-in (fleet code "ydrive")
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LauncherActivityTest {
    private val backend = BackendStandIn()
    private val local = LocalDataRepository(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @get:Rule
    val running = running(backend)

    private fun useBackend(fleetCode: String) = local.saveServerInfo(backend.url, "stand-in", fleetCode, 0, true, backend.url,
        backend.url, "", "", "", backend.url, backend.url, backend.url)

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    // The next screen started (and taken off Robolectric's list); REST answers come on OkHttp's threads
    private fun next(activity: Activity): String? {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it.component?.className }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun newInstallOpensTheServerScreen() = assertEquals(ServerActivity::class.java.name, next(open(LauncherActivity::class.java)))

    @Test
    fun serverWithoutOrWithAnUnknownFleetCodeOpensTheFleetScreen() {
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

    @Test
    fun knownFleetGoesThroughTheTermsToSignIn() {
        useBackend("ydrive")
        local.saveFleetInfo(Gson().fromJson("{\"about\":{\"driver\":{\"termOfUse\":\"${backend.url}/terms\"}}}", FleetInfo::class.java))
        assertEquals(TermActivity::class.java.name, next(open(LauncherActivity::class.java)))
        val terms = open(TermActivity::class.java)
        terms.findViewById<android.view.View>(R.id.btnAccept).performClick()
        assertEquals(LauncherActivity::class.java.name, next(terms))
        assertTrue(local.isDeviceActivated())
        assertEquals(SignInActivity::class.java.name, next(open(LauncherActivity::class.java)))
    }
}
