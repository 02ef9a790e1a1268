/*
 * Shows the notification list in the plain container layout, adding the injected list fragment
 * only when the container holds none, so a fragment restored after recreation is kept. It reads no
 * extras and offers no intent helper.
 */
package com.ralvalix.driver.ui.notification

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.NotificationListFragment
import unnamed.NotificationViewModel

class NotificationActivity : AppActivity2<NotificationViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<NotificationListFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.flContainer
            )
        }
    }

    /**
     * The same container layout is used by the notification detail screen.
     */
    override val layoutResId: Int
        get() = R.layout.fragment_container

    override val viewModelClass: Class<NotificationViewModel>
        get() = NotificationViewModel::class.java
}
