/*
 * Hosts the referral history screen. It enables the home button and places the injected history
 * fragment in contentFrame, and gives the base activity the view model class to use.
 */
package com.ralvalix.driver.ui.referral.history

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ReferralHistoryFragment
import unnamed.ReferralHistoryViewModel
import unnamed.addFragment

class ReferralHistoryActivity : AppActivity2<ReferralHistoryViewModel>() {

    @Inject
    @JvmField
    var historyFragment: Lazy<ReferralHistoryFragment>? = null

    @LayoutRes
    override val layoutResId = R.layout.referral_history_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // The add is skipped when the container already holds a fragment, so recreation does not
        // add a duplicate. historyFragment must be injected before this runs, since a null fails
        // the cast.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, historyFragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<ReferralHistoryViewModel>  get() {
        return ReferralHistoryViewModel::class.java
    }

}
