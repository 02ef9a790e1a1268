package com.ralvalix.driver.ui.main.mytrips.nearby.filter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import backend.BackendStandIn
import com.ralvalix.driver.running
import com.ralvalix.driver.signInDriver
import com.ydrive.driver.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import unnamed.FilterModel
import unnamed.FilterModel2
import unnamed.ServiceItem

// J20 filter: the services the fleet runs are offered (none ticked before a choice); the driver's choice comes back as the new filter, and turning every service off is refused
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MarketFilterActivityTest {
    private val backend = BackendStandIn()

    @get:Rule
    val running = running(backend)

    private fun filter(): MarketFilterActivity {
        val main = signInDriver(backend)
        return Robolectric.buildActivity(MarketFilterActivity::class.java, MarketFilterActivity.createIntent(main, FilterModel(FilterModel2(), null))).setup().get()
    }

    private fun check(activity: Activity, service: String, on: Boolean) {
        activity.findViewById<View>(R.id.chipTagServices).findViewWithTag<View>(service).findViewById<CheckBox>(R.id.tvName).isChecked = on
    }

    @Test
    fun chosenServicesComeBackAsTheNewFilter() {
        val activity = filter()
        check(activity, "transport", false)
        check(activity, "parcel", true)
        activity.findViewById<View>(R.id.btnApply).performClick()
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
