/*
 * Hosts the injected TripDetailFragment in contentFrame. createIntent stores the tripId, type and
 * groupId extras. getTripId and getGroupId read them back from any activity's intent, so the
 * hosted fragment can reach them through its host activity.
 */
package com.ralvalix.driver.ui.schedule_detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.ScheduleDetailViewModel
import unnamed.TripDetailFragment

// An intercity trip or a group of bookings before it starts (TripDetailFragment reads the trip or group id from this intent)
class ScheduleDetailActivity : AppActivity2<ScheduleDetailViewModel>() {
    /**
     * This must be injected before onCreate reaches the fragment step, or the !! there throws.
     */
    @JvmField
    @Inject
    var fragmentProvider: Lazy<TripDetailFragment>? = null

    override val layoutResId: Int = R.layout.schedule_act

    override val viewModelClass: Class<ScheduleDetailViewModel>
        get() = ScheduleDetailViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; after recreation the restored fragment is kept.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.showFragment(this, fragmentProvider!!.get(), R.id.contentFrame)
        }
    }

    companion object {
        fun getTripId(activity: Activity): String? = activity.intent.getStringExtra("tripId")

        fun getGroupId(activity: Activity): String? = activity.intent.getStringExtra("groupId")

        /**
         * groupId defaults to null, which gives a trip-only intent.
         */
        fun createIntent(context: Context, tripId: String?, type: Int, groupId: String? = null): Intent =
            Intent(context, ScheduleDetailActivity::class.java).putExtra("tripId", tripId).putExtra("type", type)
                .putExtra("groupId", groupId)
    }
}
