package com.ralvalix.driver.ui.main.more.stripeconnect

import android.content.Intent
import android.view.View
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.wallets.opened
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// J57: More -> Stripe Connect: "set up payouts" opens the onboarding link the server gives, in a browser tab
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StripeConnectActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun setupOpensTheServersOnboardingLink() {
        signInDriver(backend).viewModel!!.openStripeConnect()
        val screen = opened(StripeConnectActivity::class.java)
        screen.findViewById<View>(R.id.btnSetup).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val tab = await { app.nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        assertEquals("https://connect.stripe.com/express/drv-1001", tab.dataString)
    }
}
