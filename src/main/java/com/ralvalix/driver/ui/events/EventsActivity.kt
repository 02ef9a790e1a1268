/*
 * Hosts the injected EventsFragment. When the activity is opened from a notification, it passes
 * the notification's campaign id to the view model's trackNotify.
 */
package com.ralvalix.driver.ui.events

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.EventsFragment
import unnamed.EventsViewModel
import unnamed.addFragment

class EventsActivity : AppActivity2<EventsViewModel>() {

    @JvmField
    @Inject
    var contentFragmentLazy: Lazy<EventsFragment>? = null

    override val layoutResId: Int = R.layout.events_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }

        // A null intent yields false. Tracking needs a true is_from_notification flag and a
        // non-empty campaignId, so a flag with a null id tracks nothing. This runs on every
        // onCreate, recreations included.
        val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) == true
        val campaignId = intent?.getStringExtra("campaignId")
        if (isFromNotification && !campaignId.isNullOrEmpty()) {
            viewModel?.trackNotify(campaignId)
        }
    }

    override val viewModelClass: Class<EventsViewModel>  get() {
        return EventsViewModel::class.java
    }
}
