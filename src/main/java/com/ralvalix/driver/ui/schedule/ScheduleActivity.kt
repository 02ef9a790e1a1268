/*
 * Opens a screen hosting one schedule fragment: callers build the launch intent with createIntent,
 * which stores the route under the "routeModel" key, and onCreate places the injected fragment in
 * the content frame.
 */
package com.ralvalix.driver.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.OfferScheduleFragment
import unnamed.OfferViewModel
import unnamed.RouteModel
import unnamed.addFragment

class ScheduleActivity(
) : AppActivity2<OfferViewModel>() {

    companion object {
        fun createIntent(context: Context, instruction: RouteModel?): Intent =
                Intent(context, ScheduleActivity::class.java).putExtra("routeModel", instruction)
    }

    override val layoutResId: Int = R.layout.schedule_act

    @Inject
    @JvmField
    var fragmentProvider: Lazy<OfferScheduleFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // Adds only when the frame is empty, so a fragment restored after recreation is not
        // doubled; a null fragmentProvider makes the cast throw.
        supportFragmentManager.findFragmentById(R.id.contentFrame) ?: addFragment(fragmentProvider?.get() as Fragment,
                R.id.contentFrame)

    }

    override val viewModelClass: Class<OfferViewModel>  get() = OfferViewModel::class.java


}
