package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import com.ralvalix.driver.acceptTerms
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.settle
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tapLink
import com.ralvalix.driver.useBackend
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import com.mivitra.lib.ui.bottom_navigate.SpaceNavigationView
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// the app's own links (shortcuts, notifications, popups) open their screens with the link's query as extras; web addresses open in
// the browser. From outside the app (a shortcut, a browser) they start the app as its icon does.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeepLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun linksRouteByHost() {
        // Routing goes by host. The wallet host with type=credit goes to the credit wallet, and
        // without it to the wallet list.
        assertEquals(CreditWalletActivity::class.java.name, "demo-taxid://wallet?type=credit".parseDeepLinkIntent(app)!!.component!!.className)
        assertEquals(ListWalletsActivity::class.java.name, "demo-taxid://wallet".parseDeepLinkIntent(app)!!.component!!.className)
        assertEquals(LauncherActivity::class.java.name, "demo-taxid://providersignup".parseDeepLinkIntent(app)!!.component!!.className)
        // The whole query is carried over as string extras on the main screen's intent.
        val main = "demo-taxid://main?actionInMain=report&actionInReport=settlement".parseDeepLinkIntent(app)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("report", main.getStringExtra("actionInMain"))
        assertEquals("settlement", main.getStringExtra("actionInReport"))
        // A non-app scheme becomes a plain VIEW intent for the browser, with the URL kept as its
        // data.
        val web = "https://example.com/wallet".parseDeepLinkIntent(app)!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://example.com/wallet", web.dataString)
    }

    // A shortcut or link from outside starts the app as its icon does: signed out, the sign-in screen (not a main screen without a
    // driver, which forces a new password); signed in, the main screen, which opens the link's screen
    @Test
    fun shortcutOpensSignInWhileSignedOutAndItsScreenOnceSignedIn() {
        useBackend(backend)
        acceptTerms()
        // While signed out, the link ends at sign-in and the wallet is never opened.
        assertEquals(SignInActivity::class.java.name, tapLink("demo-taxid://wallet?type=credit").component?.className)
        signInDriver(backend)
        val opened = tapLink("demo-taxid://wallet?type=credit")
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        // The link's screen is opened by the main screen once it is built, not by the link's
        // intent itself.
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        assertEquals(CreditWalletActivity::class.java.name,
            await { shadowOf(main).nextStartedActivity?.component?.className?.takeIf { it == CreditWalletActivity::class.java.name } })
    }

    // a link into the running app goes to the driver's main screen, which opens it, with no new sign-in (whose answer books the
    // driver in): booked off for 30 minutes, the driver stays off while each link's screen opens; signed out, it still reaches sign-in
    @Test
    fun linkIntoTheRunningAppLeavesABookedOffDriverOff() {
        useBackend(backend)
        acceptTerms()
        assertEquals(SignInActivity::class.java.name, tapLink("demo-taxid://wallet?type=credit", intoRunningApp = true).component?.className)
        // The centre button toggles online; the first tap books the driver on.
        val centre = signInDriver(backend).findViewById<SpaceNavigationView>(ViewIds.customBottomBar).getCentreButton()!!
        centre.performClick()
        // The second tap works only once the server shows the driver online; it then offers the
        // book-off durations.
        await { backend.state.online.takeIf { it } }
        centre.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn30Min).performClick()
        // Waits until the server has the 30-minute book-off, so the checks below start from a
        // known state.
        await { backend.state.driver["bookOffMinutes"]?.takeIf { it.asInt() == 30 } }
        fun open(link: String, screen: String): Intent {
            val opened = tapLink(link, intoRunningApp = true)
            assertEquals(MainActivity::class.java.name, opened.component?.className)
            val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
            // Returns the intent the main screen started for the link, failing if it never starts
            // the expected screen.
            return await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == screen } }!!
        }
        fun staysOff() {
            // Lets pending work finish first, so any booking-in call a link set off would already
            // show on the server.
            settle()
            assertFalse(backend.state.online)
            assertEquals(30, backend.state.driver["bookOffMinutes"].asInt())
        }
        open("demo-taxid://wallet?type=credit", CreditWalletActivity::class.java.name)
        staysOff()
        // The report link opens another main screen, which is built here so its tab can be
        // checked.
        val report = Robolectric.buildActivity(MainActivity::class.java, open("demo-taxid://main?actionInMain=report", MainActivity::class.java.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the main screen picks the link's tab a second after it opens
        // Tab 2 is the report tab named in the link.
        assertEquals(2, report.findViewById<ViewPager>(ViewIds.viewPager).currentItem)
        staysOff()
    }
}
