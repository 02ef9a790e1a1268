/*
 * Hosts the referral report detail screen. It enables the home button and adds the injected detail
 * fragment to contentFrame when nothing is there. createIntent packs the report parameters under
 * "intentReferralReport" and sets FLAG_ACTIVITY_CLEAR_TOP, so reopening from deeper screens
 * returns to an existing instance instead of stacking another.
 */
package com.ralvalix.driver.ui.referral.report_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentTarget
import unnamed.ReferralReportDetailViewModel
import unnamed.ReferralReportParams
import unnamed.addFragment

class ReferralReportDetailActivity : AppActivity2<ReferralReportDetailViewModel>() {

    /**
     * The declared type is FragmentTarget, so the cast to Fragment below succeeds only if the
     * injected object is also a Fragment.
     */
    @Inject
    @JvmField
    var detailFragment: Lazy<FragmentTarget>? = null

    @LayoutRes
    override val layoutResId = R.layout.referral_report_detail_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // This guard keeps a recreated activity from adding a second detail fragment on top of the
        // restored one.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, detailFragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<ReferralReportDetailViewModel>  get() {
        return ReferralReportDetailViewModel::class.java
    }

    companion object IntentBuilder {

        fun createIntent(context: Context, intentReferralReport: ReferralReportParams) =
                Intent(context, ReferralReportDetailActivity::class.java)
                        .apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // ReferralReportParams must fit an Intent.putExtra overload, and the
                            // reading side must use the same "intentReferralReport" key.
                            putExtra("intentReferralReport", intentReferralReport)
                        }
    }

}
