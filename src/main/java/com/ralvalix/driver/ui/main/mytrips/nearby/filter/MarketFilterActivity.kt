/*
 * Hosts an injected fragment in contentFrame with the home button enabled, and its createIntent
 * builds the launching intent with a FilterModel stored under the "FilterModel" key.
 */
package com.ralvalix.driver.ui.main.mytrips.nearby.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.DriverMainViewModel
import unnamed.FilterModel
import unnamed.MarketFilterFragment

class MarketFilterActivity : AppActivity2<DriverMainViewModel>() {
  @JvmField @Inject var fragmentProvider: dagger.Lazy<MarketFilterFragment>? = null

    override val layoutResId = R.layout.market_filter_act
    override val viewModelClass = DriverMainViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }
    companion object {
        /**
         * FilterModel must match one of the putExtra overloads, such as Parcelable or
         * Serializable, for this call to compile.
         */
        fun createIntent(context: Context, model: FilterModel): Intent {
            val intent = Intent(context, MarketFilterActivity::class.java)
            intent.putExtra("FilterModel",model)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // closed instead of a second filter screen being stacked on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
