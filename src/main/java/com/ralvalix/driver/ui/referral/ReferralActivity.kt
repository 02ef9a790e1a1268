/*
 * Hosts the referral screen. It enables the home button, places the injected referral fragment in
 * contentFrame only if the container is empty, and reports a launch from a notification to the
 * view model when a campaign id comes with it.
 */
package com.ralvalix.driver.ui.referral

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ReferralFragment
import unnamed.ReferralViewModel
import unnamed.addFragment

class ReferralActivity : AppActivity2<ReferralViewModel>() {

    @Inject
    @JvmField
    var referralFragment: Lazy<ReferralFragment>? = null

    @LayoutRes
    override val layoutResId = R.layout.referral_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // Skipping the add when a fragment is already present keeps a recreated activity from
        // adding a second copy.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, referralFragment?.get() as Fragment, R.id.contentFrame)
        }
        // A missing intent and a missing extra both read as false.
        val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) ?: false
        val campaignId = intent?.getStringExtra("campaignId")
        // Both conditions are needed. A notification launch whose campaignId is absent or "" is
        // not tracked, and a non-notification launch is never tracked.
        if (isFromNotification && !campaignId.isNullOrEmpty()){
            viewModel?.trackNotify(campaignId)
        }
    }

    override val viewModelClass: Class<ReferralViewModel>  get() {
        return ReferralViewModel::class.java
    }

}
