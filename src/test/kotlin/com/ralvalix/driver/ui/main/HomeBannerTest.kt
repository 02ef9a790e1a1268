package com.ralvalix.driver.ui.main

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import backend.BackendStandIn
import com.ralvalix.driver.await
import com.ralvalix.driver.click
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
import org.robolectric.annotation.ConscryptMode
import unnamed.BannerDialog

// J17 (MainActivity.loadHomeBanners -> BannerDialog, BannerIndexHandler): after sign-in the main screen shows the fleet's home banner with
// its image from the server; closing it puts it away until the fleet's playback setting brings it back
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HomeBannerTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    @Test
    fun mainScreenShowsTheFleetsHomeBanner() {
        lastFix(37.788, -122.4075)
        val main = signInDriver(backend)
        val banner = await { main.bannerDialog?.view?.findViewById<ImageView>(R.id.imv_banner)?.takeIf { it.drawable is BitmapDrawable } }!!
        assertEquals(320, (banner.drawable as BitmapDrawable).bitmap.width)
        assertEquals(0xFFFF8800.toInt(), (banner.drawable as BitmapDrawable).bitmap.getPixel(10, 10))
        click(main.bannerDialog!!.view!!.findViewById(R.id.btnCancel))
        assertNotNull(await { Unit.takeIf { main.bannerDialog == null } }) // back in 30 minutes (the fleet's playback setting)
    }
}
