package unnamed

import android.content.Intent
import android.net.Uri
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// J75: the app's own links (shortcuts, notifications, popups) open their screens with the link's query as extras; web addresses open in
// the browser. The same links from outside the app (a shortcut, a browser) reach MainActivity, which opens the link's screen.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeepLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun linksRouteByHost() {
        assertEquals(CreditWalletActivity::class.java.name, "demo-taxid://wallet?type=credit".parseDeepLinkIntent(app)!!.component!!.className)
        assertEquals(ListWalletsActivity::class.java.name, "demo-taxid://wallet".parseDeepLinkIntent(app)!!.component!!.className)
        assertEquals(LauncherActivity::class.java.name, "demo-taxid://providersignup".parseDeepLinkIntent(app)!!.component!!.className)
        val main = "demo-taxid://main?actionInMain=report&actionInReport=settlement".parseDeepLinkIntent(app)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("report", main.getStringExtra("actionInMain"))
        assertEquals("settlement", main.getStringExtra("actionInReport"))
        val web = "https://example.com/wallet".parseDeepLinkIntent(app)!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://example.com/wallet", web.dataString)
    }

    @Test
    fun shortcutLinkFromOutsideOpensTheCreditWallet() {
        signInDriver(backend)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("demo-taxid://wallet?type=credit")).addCategory(Intent.CATEGORY_BROWSABLE)
        val handler = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, handler.name)
        assertTrue(handler.exported)
        val main = Robolectric.buildActivity(MainActivity::class.java, link.setClassName(app, handler.name)).setup().get()
        assertEquals(CreditWalletActivity::class.java.name,
            await { shadowOf(main).nextStartedActivity?.component?.className?.takeIf { it == CreditWalletActivity::class.java.name } })
    }
}
