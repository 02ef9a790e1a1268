/*
 * Hosts the settlement report screen by placing an injected fragment in the content frame on first
 * creation, while the base activity takes its layout and view model class from the overridden
 * properties. Callers start it through createIntent, which carries the currency under the
 * "Currency" key.
 */
package com.ralvalix.driver.ui.main.reports.settlement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.ReportSettlementFragment
import unnamed.ReportSettlementViewModel

class ReportSettlementActivity : AppActivity2<ReportSettlementViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<ReportSettlementFragment>? = null

    override val layoutResId: Int = R.layout.report_settlement_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only while the frame is empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.contentFrame
            )
        }
    }

    override val viewModelClass: Class<ReportSettlementViewModel>
        get() = ReportSettlementViewModel::class.java

    companion object {
        fun createIntent(context: Context, currency: String): Intent {
            val intent = Intent(context, ReportSettlementActivity::class.java)
            // CLEAR_TOP closes activities above an existing instance of this screen instead of
            // stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("Currency", currency)
            return intent
        }
    }
}
