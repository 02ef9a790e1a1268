/*
 * Shows one injected fragment in the flContainer view and, for a notification launch that carries
 * a campaign id, passes that id to the view model's trackNotify once the fragment is in place.
 */
package com.ralvalix.driver.ui.main.more.profile

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.ProfileFragment
import unnamed.ProfileViewModel

class ProfileActivity : AppActivity2<ProfileViewModel>() {

    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<ProfileFragment>? = null

    override val layoutResId: Int
        get() = R.layout.fragment_container

    override val viewModelClass = ProfileViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores its fragment, so a new one is added only
        // when none is found, which avoids stacking a duplicate in the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
        var homeFragment: Fragment? = fragment
        if (homeFragment == null) {
            homeFragment = fragmentProvider?.get() as Fragment
            ActivityUtils.addFragmentToActivity(this, homeFragment, R.id.flContainer)
        }

        val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) ?: false
        val campaignId = intent?.getStringExtra("campaignId")
        // A notification launch without a campaignId, or a campaignId without the notification
        // flag, tracks nothing.
        if (isFromNotification && !campaignId.isNullOrEmpty()) {
            viewModel?.trackNotify(campaignId)
        }
    }
}
