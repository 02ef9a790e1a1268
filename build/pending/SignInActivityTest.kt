package com.ralvalix.driver.ui.signin

import android.os.Looper
import android.widget.TextView
import com.google.gson.Gson
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ServerConfigResponse

// The socket `register` answer reaches the sign-in screen on the bus (SocketManager.handleAuthor)
@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {
    private fun answer(json: String): SignInActivity {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.bus.post(Gson().fromJson(json, ServerConfigResponse::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun acceptedDriverReachesTheMainScreen() {
        val activity = answer("{\"returnCode\":1}")
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongPasswordShowsTheServerMessageOrIncorrectPassword() {
        assertEquals("Incorrect password", answer("{\"returnCode\":11}").findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals("Try again", answer("{\"returnCode\":11,\"msg\":\"Try again\"}").findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
