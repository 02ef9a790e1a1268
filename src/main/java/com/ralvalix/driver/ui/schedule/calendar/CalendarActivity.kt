/*
 * Opens a calendar screen: createIntent packs the departure map under "departure" and the chosen
 * date under "selectDate", both as Serializable extras, and onCreate mounts the injected calendar
 * fragment in the content frame.
 */
package com.ralvalix.driver.ui.schedule.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import java.util.Date
import java.util.HashMap
import javax.inject.Inject
import unnamed.CalendarFragment
import unnamed.OfferViewModel
import unnamed.addFragment

class CalendarActivity(
) : AppActivity2<OfferViewModel>() {

    companion object {
        /**
         * Either argument may be null; the receiving screen reads them back by the same two keys.
         */
        fun createIntent(context: Context, departure:HashMap<Any, HashMap<Any,Any>>?, selectDate:Date?): Intent =
                Intent(context, CalendarActivity::class.java)
                        .putExtra("departure", departure)
                        .putExtra("selectDate", selectDate)
    }

    override val layoutResId: Int = R.layout.calendar_act

    @Inject
    @JvmField
    var fragmentProvider: Lazy<CalendarFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // Skips adding when a fragment already sits in contentFrame, as after a configuration
        // change, and a null fragmentProvider makes the cast throw.
        supportFragmentManager.findFragmentById(R.id.contentFrame) ?: addFragment(fragmentProvider?.get() as Fragment,
                R.id.contentFrame)
    }

    override val viewModelClass: Class<OfferViewModel>  get() = OfferViewModel::class.java


}
