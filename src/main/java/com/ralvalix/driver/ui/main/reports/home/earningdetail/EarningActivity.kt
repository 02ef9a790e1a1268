/*
 * Hosts an injected fragment in contentFrame of report_earnings_activity; createIntent packs a
 * ReportResponse plus a nested Bundle holding title and iso for the launch.
 */
package com.ralvalix.driver.ui.main.reports.home.earningdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.EarningFragment
import unnamed.EarningViewModel
import unnamed.ReportResponse

class EarningActivity : AppActivity2<EarningViewModel>() {

    @JvmField @Inject var fragmentProvider : dagger.Lazy<EarningFragment>? = null

    override val layoutResId get() = R.layout.report_earnings_activity
    override val viewModelClass = EarningViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(this, fragmentProvider?.get() as Fragment,R.id.contentFrame)
        }
    }

    companion object {
        fun createIntent(context: Context, reportResponse: ReportResponse,title:String,iso:String): Intent {
            val intent = Intent(context, EarningActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // title and iso sit in a nested Bundle under "bundle", so a reader first gets that
            // bundle and then its keys; for example, a title of "Week" ends up at
            // extras["bundle"]["title"].
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("iso", iso)
            // The report travels as its own top-level extra under "report", not inside the nested
            // bundle.
            intent.putExtra("report", reportResponse)
            intent.putExtra("bundle",bundle)
            return intent
        }
    }
}
