/*
 * Hosts the referral report screen. It enables the home button and puts the injected report
 * fragment into contentFrame once. createIntent builds the launch intent, which carries the
 * currency string and clears any activities above an existing instance.
 */
package com.ralvalix.driver.ui.referral.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ReferralReportFragment
import unnamed.ReferralReportViewModel
import unnamed.addFragment

class ReferralReportActivity : AppActivity2<ReferralReportViewModel>() {

    @Inject
    @JvmField
    var reportFragment: Lazy<ReferralReportFragment>? = null

    @LayoutRes
    override val layoutResId = R.layout.referral_report_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // A fragment restored after recreation already fills contentFrame, so a new one is added
        // only when it is empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, reportFragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<ReferralReportViewModel>  get() {
        return ReferralReportViewModel::class.java
    }

    companion object IntentBuilder {
        fun createIntent(context: Context, currency: String) =
                Intent(context, ReferralReportActivity::class.java)
                        .apply {
                            // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the
                            // task, the activities above it are closed instead of a new copy being
                            // stacked on top.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // The value is not checked, so an empty string is passed through as
                            // is. The reading side must use the exact key "Currency".
                            putExtra("Currency", currency)
                        }
    }

}
