/*
 * Starts its service when needed through AppActivity2 and shows BookDetailFragment3 in
 * contentFrame. createIntent carries no extras.
 */
package com.ralvalix.driver.ui.street_hailing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import unnamed.ActivityUtils
import unnamed.BookDetailFragment3
import unnamed.StreetSharingViewModel

// Host of the street-hailing screen (BookDetailFragment3): a walk-in passenger's trip is created here, then BooksActivity runs it
class StreetHailingActivity : AppActivity2<StreetSharingViewModel>() {
    /**
     * This layout supplies contentFrame for the fragment.
     */
    override val layoutResId: Int = R.layout.book_detail_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, recreation included, before the fragment check.
        startServiceIfNeeded()
        // The fragment manager restores the earlier fragment after recreation, so one is added
        // only on first creation.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.showFragment(this, BookDetailFragment3(), R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<StreetSharingViewModel>
        get() = StreetSharingViewModel::class.java

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, StreetHailingActivity::class.java)
    }
}
