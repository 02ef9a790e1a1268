/*
 * Hosts one notification's detail: it reads a Notification2 from the launch intent into the
 * notification property, places the injected detail fragment on first creation, and asks the view
 * model to track the campaign when the launch came from a notification. The private setter means
 * only this activity assigns the property.
 */
package com.ralvalix.driver.ui.notification.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.Notification2
import unnamed.NotificationDetailFragment
import unnamed.NotificationDetailViewModel

class NotificationDetailActivity : AppActivity2<NotificationDetailViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<NotificationDetailFragment>? = null
    var notification: Notification2? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The as? cast leaves the property null when the extra is missing or of another type.
        notification = intent.getSerializableExtra("new_notification") as? Notification2

        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.flContainer
            )
        }

        val isFromNotification = intent != null && intent.getBooleanExtra("is_from_notification", false)
        val campaignId = intent?.getStringExtra("campaignId")
        // Tracking needs both a true is_from_notification flag and a non-empty campaignId; a true
        // flag with an empty id tracks nothing.
        if (isFromNotification && !campaignId.isNullOrEmpty()) viewModel?.trackNotify(campaignId)
    }

    override val layoutResId: Int
        get() = R.layout.fragment_container

    override val viewModelClass: Class<NotificationDetailViewModel>
        get() = NotificationDetailViewModel::class.java

    companion object {
        fun createIntent(context: Context, notification: Notification2): Intent {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            intent.putExtra("notification", notification)
            return intent
        }
    }
}
