package unnamed

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import backend.BackendStandIn
import com.mivitra.lib.ui.bottom_navigate.SpaceNavigationView
import com.ralvalix.driver.await
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The seeded driver signed in, bottom-bar item 2 tapped: the report tab with this week's earnings asked for
fun openReportTab(backend: BackendStandIn): Pair<MainActivity, ReportFragment> {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
    val main = signInDriver(backend)
    val bar = main.findViewById<SpaceNavigationView>(ViewIds.customBottomBar)
    // Waits until the bar has its item views before one is picked.
    await { bar.takeIf { it.childCount > 0 } }
    bar.changeCurrentItem(2)
    val report = await { main.supportFragmentManager.fragments.filterIsInstance<ReportFragment>().firstOrNull { it.view != null } }!!
    // Runs the tab's delayed posts before the caller looks at it.
    settle()
    return main to report
}

// Runs the main looper's delayed posts (tab selection, bar build) as the next second would
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

// The screen [from] started last, built as Android would open it
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    // The start may be posted later, so the test waits for it.
    val intent = await { shadowOf(from).nextStartedActivity }!!
    assertEquals(type.name, intent.component?.className)
    // Robolectric doesn't run the started intent, so the activity is built from it here.
    return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
}
