/*
 * Hosts the injected ReportDetailFragment in contentFrame. newIntent stores the parameters under
 * the "ReportFareParams" key.
 */
package com.ralvalix.driver.ui.main.reports.report_booking_detail.report_fare_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ReportDetailFragment
import unnamed.ReportFareDetailViewModel
import unnamed.ReportFareParams
import unnamed.addFragment

// The bookings of the report filter ("ReportFareParams" extra, injected into the fragment), with e-mail export
class ReportFareDetailActivity : AppActivity2<ReportFareDetailViewModel>() {
    /**
     * Dagger's Lazy creates the fragment only on the first get(), and later calls on the same Lazy
     * return that instance.
     */
    @Inject
    @JvmField
    var fragmentProvider: Lazy<ReportDetailFragment>? = null

    override val layoutResId: Int = R.layout.report_booking_detail_act
    override val viewModelClass: Class<ReportFareDetailViewModel> get() = ReportFareDetailViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment stays, so the provider is asked for one only on
        // first creation.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    companion object {
        fun newIntent(context: Context, params: ReportFareParams): Intent =
            Intent(context, ReportFareDetailActivity::class.java).putExtra("ReportFareParams", params)
    }
}
