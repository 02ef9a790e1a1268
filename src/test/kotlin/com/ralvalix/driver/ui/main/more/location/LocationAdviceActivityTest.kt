/*
 * Checks the More tab's location advice entry. It must start LocationAdviceActivity, and that
 * activity must load the guide page for the device's Android version into its WebView. The test
 * builds the advice screen itself from the intent the main screen started, and it checks the page
 * by its URL suffix only.
 */
package com.ralvalix.driver.ui.main.more.location

import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.MoreFragment
import unnamed.ViewIds

// More > Location optimisation opens the location-settings guide for this Android version
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LocationAdviceActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun moreTabOpensTheLocationGuide() {
        val main = signInDriver(backend)
        // Page 3 of the main ViewPager is expected to host MoreFragment; false skips the scroll
        // animation.
        main.findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(3, false)
        val more = await { main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().firstOrNull()?.view }!!
        more.findViewById<android.view.View>(ViewIds.imvLocationAdvice).performClick()
        val intent = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == LocationAdviceActivity::class.java.name } }!!
        val advice = Robolectric.buildActivity(LocationAdviceActivity::class.java, intent).setup().get()
        val url = shadowOf(advice.findViewById<WebView>(R.id.wvTerm)).lastLoadedUrl
        // Passing url as the message shows the URL that was loaded when the suffix does not match.
        assertTrue(url, url.endsWith("LocationSettingGuide_Android_9.0.html"))
    }
}
