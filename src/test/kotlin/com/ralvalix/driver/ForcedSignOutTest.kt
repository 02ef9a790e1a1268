package com.ralvalix.driver

import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.LocalDataRepository

// AppActivity2.handleEvent → SignInActivity: the server says the account signed in elsewhere (`duplicatedAccount`);
// the driver is signed out on the phone, the main screen closes and the sign-in screen opens with that message
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ForcedSignOutTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun duplicatedAccountOpensSignInWithItsMessage() {
        val main = signInDriver(backend)
        backend.push("duplicatedAccount", backend.state.obj())
        // await idles the main looper until the push has been handled; the !! fails the test if no
        // sign-in intent comes in time.
        val signIn = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == SignInActivity::class.java.name } }!!
        assertTrue(main.isFinishing)
        assertFalse(LocalDataRepository(RuntimeEnvironment.getApplication()).isLoggedIn())
        // Built from the intent the main screen started, so the message shown is what that start
        // led to.
        val screen = Robolectric.buildActivity(SignInActivity::class.java, signIn).setup().get()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.duplicated_account), screen.findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
