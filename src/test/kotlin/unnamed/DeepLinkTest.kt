package unnamed

import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// J75: the app's own links (shortcuts, notifications, popups) open their screens with the link's query as extras
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun linksRouteByHost() {
        assertEquals(CreditWalletActivity::class.java.name, "demo-taxid://wallet?type=credit".parseDeepLinkIntent(app)!!.component!!.className)
        assertEquals(ListWalletsActivity::class.java.name, "demo-taxid://wallet".parseDeepLinkIntent(app)!!.component!!.className)
        assertEquals(LauncherActivity::class.java.name, "demo-taxid://providersignup".parseDeepLinkIntent(app)!!.component!!.className)
        val main = "demo-taxid://main?actionInMain=report&actionInReport=settlement".parseDeepLinkIntent(app)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("report", main.getStringExtra("actionInMain"))
        assertEquals("settlement", main.getStringExtra("actionInReport"))
        assertNull("https://example.com/wallet".parseDeepLinkIntent(app))
    }
}
