package com.ralvalix.driver.ui.main.more.stripeconnect

import android.content.Intent
import android.view.View
import com.ralvalix.driver.MoreStandIn
import com.ralvalix.driver.await
import com.ydrive.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// More -> Stripe Connect (shown for the fleet's active Stripe Connect payouts): "set up payouts" opens the onboarding link
// the server gives, in a browser tab
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StripeConnectActivityTest {
    private val more = MoreStandIn()

    @After
    fun stop() = more.stop()

    @Test
    fun setupOpensTheServersOnboardingLink() {
        val screen = more.openFromMore(R.id.tvStripeConnect, StripeConnectActivity::class.java)
        screen.findViewById<View>(R.id.btnSetup).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The link is looked for among the application's started activities, as an ACTION_VIEW
        // intent.
        val tab = await { app.nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        // It must be exactly the onboarding address the server gave.
        assertEquals("https://connect.stripe.com/express/drv-1001", tab.dataString)
    }
}
