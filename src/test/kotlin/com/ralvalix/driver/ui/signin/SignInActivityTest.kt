package com.ralvalix.driver.ui.signin

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.acceptTerms
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tapLink
import com.ralvalix.driver.useBackend
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import unnamed.LocalDataRepository

// Sign-in -> main: the socket `register` of the backend stand-in answers the phone and password (driver 4155550142 / secret123)
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignInActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun knownDriverReachesTheMainScreenSignedIn() {
        signInDriver(backend)
        // A new LocalDataRepository on the application reads the stored id, not the screen's
        // in-memory state.
        assertEquals("drv-1001", LocalDataRepository(RuntimeEnvironment.getApplication()).getUserId())
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        useBackend(backend)
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edtPhone).setText("4155550142")
        activity.findViewById<EditText>(R.id.edtPassword).setText("wrong")
        activity.findViewById<View>(R.id.btnSignIn).performClick()
        // tvMessage stays empty until the server answers, and ifEmpty turns that into null so
        // await keeps waiting.
        assertEquals("Incorrect password", await { activity.findViewById<TextView>(R.id.tvMessage).text.toString().ifEmpty { null } })
    }

    // the sign-in link (?uid=<country>,device=<phone>) opened from outside reaches the sign-in screen through the app's start and
    // fills the country (each link's own, not the phone's) and phone; "Forgot password?" sends a new password to that phone, and to no
    // one for an empty or partial phone
    @Test
    fun forgotPasswordFromTheLinkSendsANewPassword() {
        useBackend(backend)
        acceptTerms()
        // A link with no query leaves the phone field empty.
        val plain = Robolectric.buildActivity(SignInActivity::class.java, tapLink("demo-taxid://signin")).setup().get() // no country or phone
        assertEquals("", plain.findViewById<EditText>(R.id.edtPhone).text.toString())
        val vietnam = Robolectric.buildActivity(SignInActivity::class.java, tapLink("demo-taxid://signin?uid=VN,device=912345678")).setup().get()
        assertEquals("912345678", vietnam.findViewById<EditText>(R.id.edtPhone).text.toString())
        // The phone is filled at once, but the country name needs the country list, hence the
        // settle before checking it.
        settle() // the country list loaded
        assertEquals("Vietnam (+84)", vietnam.findViewById<TextView>(R.id.tvCountry).text.toString())
        // This link is opened after the Vietnam one, so this screen must take US from its own
        // link.
        val activity = Robolectric.buildActivity(SignInActivity::class.java, tapLink("demo-taxid://signin?uid=US,device=4155550142")).setup().get()
        val phone = activity.findViewById<EditText>(R.id.edtPhone)
        assertEquals("4155550142", phone.text.toString())
        assertEquals("United States (+1)", activity.findViewById<TextView>(R.id.tvCountry).text.toString())
        val message = activity.findViewById<TextView>(R.id.tvMessage)
        fun forgot(number: String): String? {
            // Clearing the message first means await sees only this tap's answer, not the previous
            // one.
            message.text = ""
            phone.setText(number)
            activity.findViewById<View>(R.id.tvForgotPassword).performClick()
            return await { message.text.toString().ifEmpty { null } }
        }
        assertEquals("A new password was sent to alex.rivera@example.com", forgot("4155550142"))
        // An empty phone gets the unknown-number answer, and no password is sent.
        assertEquals("Unknown phone number", forgot(""))
        // The last four digits of the known phone are not matched as a suffix.
        assertEquals("Unknown phone number", forgot("0142"))
    }
}
