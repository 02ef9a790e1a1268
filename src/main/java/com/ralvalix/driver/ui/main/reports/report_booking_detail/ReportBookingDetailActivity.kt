/*
 * Hosts an injected fragment, typed ReportFilterFragment, in contentFrame of
 * report_booking_detail_act, and builds its launching intent with an optional currency under the
 * "Currency" key.
 */
package com.ralvalix.driver.ui.main.reports.report_booking_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.ReportBookingDetailViewModel
import unnamed.ReportFilterFragment

class ReportBookingDetailActivity : AppActivity2<ReportBookingDetailViewModel>() {

    @JvmField @Inject var fragmentProvider: dagger.Lazy<ReportFilterFragment>? = null

    override val layoutResId: Int get() = R.layout.report_booking_detail_act
    override val viewModelClass = ReportBookingDetailViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an empty contentFrame gets a fragment, so recreation keeps the restored one rather
        // than stacking another on top of it.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    companion object {
        fun createIntent(context: Context,currency:String?): Intent {
            // apply sets the flag and the extra on the new Intent and then returns it; a null
            // currency is stored as a null String extra.
            val intent = Intent(context, ReportBookingDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("Currency",currency)
            }
            return intent
        }
    }
}
