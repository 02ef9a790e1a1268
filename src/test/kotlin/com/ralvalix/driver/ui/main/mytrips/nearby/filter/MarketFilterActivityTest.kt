package com.ralvalix.driver.ui.main.mytrips.nearby.filter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.mivitra.lib.ui.bottom_navigate.SpaceNavigationView
import com.ralvalix.driver.await
import com.ralvalix.driver.click
import com.ralvalix.driver.lastFix
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ralvalix.driver.tapAction
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.FilterModel2
import unnamed.ServiceItem
import unnamed.TripsFragment
import unnamed.ViewIds

// The Nearby filter (Trips > Nearby > filter): Save alone in its toolbar; the services the fleet runs are offered (none ticked before a choice); the driver's choice comes back as the new filter, and turning every service off is refused
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MarketFilterActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    // Trips > Nearby > the filter button: Nearby shows to a driver booked in when the app opens, so the driver books in and opens the
    // app again from its icon; once the Nearby page shows its first answer (its bookings, or that there are none), the filter opens with
    // Save alone in its toolbar
    private fun filter(): MarketFilterActivity {
        val first = signInDriver(backend)
        first.findViewById<SpaceNavigationView>(ViewIds.customBottomBar).getCentreButton()!!.performClick()
        await { (backend.state.online && first.viewModel!!.getBookStatus() == 1).takeIf { it } }!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val start = await { shadowOf(launcher).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }!!
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        lastFix(37.7786, -122.3893)
        val trips = await { main.supportFragmentManager.fragments.filterIsInstance<TripsFragment>().firstOrNull()?.view }!!
        trips.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        await { trips.findViewById<RecyclerView>(R.id.lvNearby).adapter!!.itemCount.takeIf { it > 0 } ?: trips.findViewById<View>(R.id.tvNoNearby).takeIf { it.isShown } }!!
        click(trips.findViewById(R.id.btn_filter))
        val opened = await { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == MarketFilterActivity::class.java.name } }!!
        val filter = Robolectric.buildActivity(MarketFilterActivity::class.java, opened).setup().get()
        val menu = filter.getToolbar()!!.menu
        assertEquals(listOf(R.id.actionSave), (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId })
        return filter
    }

    private fun check(activity: Activity, service: String, on: Boolean) {
        activity.findViewById<View>(R.id.chipTagServices).findViewWithTag<View>(service).findViewById<CheckBox>(R.id.tvName).isChecked = on
    }

    @Test
    fun chosenServicesComeBackAsTheNewFilter() {
        val activity = filter()
        check(activity, "transport", false)
        check(activity, "parcel", true)
        tapAction(activity, R.id.actionSave)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val model = shadowOf(activity).resultIntent.getSerializableExtra("newFilterModel") as FilterModel2
        assertEquals(listOf(ServiceItem("transport", false), ServiceItem("parcel", true)), model.arrayServices)
    }

    @Test
    fun noServiceLeftIsRefused() {
        val activity = filter()
        check(activity, "transport", false)
        check(activity, "parcel", false)
        activity.findViewById<View>(R.id.btnApply).performClick()
        assertEquals(false, activity.isFinishing)
    }
}
