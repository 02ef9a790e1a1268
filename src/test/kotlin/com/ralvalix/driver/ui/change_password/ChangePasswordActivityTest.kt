package com.ralvalix.driver.ui.change_password

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.ui.main.more.profile.ProfileActivity
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// More -> profile -> change password: the server checks the current password before it takes the new one
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChangePasswordActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    /**
     * Returns the change-password screen after save is clicked. The new and confirm fields always
     * carry the same value, so only the current password decides whether the server accepts.
     */
    private fun change(current: String): ChangePasswordActivity {
        val profile = more.openFromMore(R.id.ctlProfile, ProfileActivity::class.java)
        profile.findViewById<View>(R.id.tvChangePassword).performClick()
        val activity = more.open(ChangePasswordActivity::class.java, more.started(profile, ChangePasswordActivity::class.java))
        activity.findViewById<EditText>(R.id.edtCurrentPassword).setText(current)
        activity.findViewById<EditText>(R.id.edtNewPassword).setText("newpass42")
        activity.findViewById<EditText>(R.id.edtConfirmPassword).setText("newpass42")
        activity.findViewById<View>(R.id.btnSave).performClick()
        return activity
    }

    @Test
    fun serverTakesTheNewPasswordAndTheScreenCloses() {
        val activity = change("secret123")
        // isFinishing reads false until the server's answer arrives, so takeIf turns false into
        // null for await.
        assertEquals(true, await { activity.isFinishing.takeIf { it } })
        assertEquals("newpass42", more.state.driver["password"].asText())
    }

    @Test
    fun currentPasswordTheServerRefusesKeepsTheScreenAndTheOldPassword() {
        val activity = change("wrong")
        val message = activity.findViewById<TextView>(R.id.tvMessage)
        // The message view starts empty, and ifEmpty turns that into null so the wait lasts until
        // some text shows. That text must then be the incorrect-password string.
        assertEquals(activity.getString(R.string.error_incorrect_password), await { message.text.toString().ifEmpty { null } })
        assertEquals(false, activity.isFinishing)
        // The stored password is unchanged, which shows the refusal came from the server and not
        // only from the screen.
        assertEquals("secret123", more.state.driver["password"].asText())
    }
}
