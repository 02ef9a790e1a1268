package com.ralvalix.driver.ui.signin

import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import com.ralvalix.driver.bindQUpService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.LocalDataRepository

// Sign-in -> main: the socket `register` of the backend stand-in answers the phone and password (driver 4155550142 / secret123)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignInActivityTest {
    private val backend = BackendStandIn()
    private val local = LocalDataRepository(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        backend.start()
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        local.saveServerInfo(backend.url, "stand-in", "ydrive", 0, true, backend.url, backend.url, "", "", "", backend.url, backend.url, backend.url)
    }

    @After
    fun stop() = backend.stop()

    private fun signIn(password: String): SignInActivity {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        bindQUpService()
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edtPhone).setText("4155550142")
        activity.findViewById<EditText>(R.id.edtPassword).setText(password)
        activity.findViewById<View>(R.id.btnSignIn).performClick()
        return activity
    }

    private fun <T> await(get: () -> T?): T? {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun knownDriverReachesTheMainScreenSignedIn() {
        val activity = signIn("secret123")
        assertEquals(MainActivity::class.java.name, await { shadowOf(activity).nextStartedActivity?.component?.className })
        assertEquals("drv-1001", local.getUserId())
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        val activity = signIn("wrong")
        assertEquals("Incorrect password", await { activity.findViewById<TextView>(R.id.tvMessage).text.toString().ifEmpty { null } })
    }
}
