package com.ralvalix.driver.ui.main

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.lastFix
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.HomeFragment

// MainActivity.loadHomeBanners -> BannerDialog, BannerIndexHandler: after sign-in the main screen shows the fleet's home banner with
// its image from the server; tapping the picture opens its website and puts the banner away until the fleet's playback setting brings it
// back. The map tab's review banner of a driver not yet approved follows the server's completedProfile push.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HomeBannerTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun mainScreenShowsTheFleetsHomeBanner() {
        lastFix(37.788, -122.4075)
        // An inactive driver still in review, so the map tab shows the review banner.
        backend.state.driver.put("isActive", false).put("statusReview", "inProgress")
        val main = signInDriver(backend)
        // Polled until the server's image has replaced whatever the view showed first.
        val banner = await { main.bannerDialog?.view?.findViewById<ImageView>(R.id.imv_banner)?.takeIf { it.drawable is BitmapDrawable } }!!
        assertEquals(320, (banner.drawable as BitmapDrawable).bitmap.width)
        // The pixel, as ARGB, must match the server's image.
        assertEquals(0xFFFF8800.toInt(), (banner.drawable as BitmapDrawable).bitmap.getPixel(10, 10))
        val now = SystemClock.uptimeMillis()
        // The tap is sent as touch events: down, then up 50 ms later at the same point.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val site = await { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        assertEquals("https://ydrive.example.com/weekend", site.dataString)
        assertNotNull(await { Unit.takeIf { main.bannerDialog == null } }) // back in 30 minutes (the fleet's playback setting)

        // The review banner sits on the map tab's HomeFragment, so it is found through that
        // fragment's view.
        val review = await { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view }!!.findViewById<TextView>(R.id.tvUnderReview)
        assertEquals(main.getString(R.string.tap_to_completed_profile), review.text.toString())
        // The push carries the completed review, and the text changes from the tap prompt to "in
        // review".
        backend.state.driver.put("statusReview", "completed")
        backend.push("completedProfile", backend.state.obj())
        assertEquals(main.getString(R.string.account_in_review), await { review.text.toString().takeIf { it != main.getString(R.string.tap_to_completed_profile) } })
    }
}
