/*
 * Hosts the injected BookDetailFragment in flContainer. createIntent stores the booking id as
 * "bookId", and getBookId reads it back.
 */
package com.ralvalix.driver.ui.trip_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.BookDetailFragment
import unnamed.TripDetailViewModel

// A reserved booking before its trip starts (BookDetailFragment, which reads its bookId from this intent)
class TripDetailActivity : AppActivity2<TripDetailViewModel>() {
    /**
     * This must be injected before onCreate's fragment step, where !! throws if it is still null.
     */
    @JvmField
    @Inject
    var fragmentProvider: Lazy<BookDetailFragment>? = null

    override val layoutResId: Int = R.layout.trip_detail_act

    override val viewModelClass: Class<TripDetailViewModel>
        get() = TripDetailViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; a restored fragment is kept.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            ActivityUtils.showFragment(this, fragmentProvider!!.get(), R.id.flContainer)
        }
    }

    companion object {
        /**
         * A missing extra gives an empty string rather than null, so callers need no null check.
         */
        fun getBookId(intent: Intent): String = intent.getStringExtra("bookId").orEmpty()

        fun createIntent(context: Context, bookId: String?): Intent =
            Intent(context, TripDetailActivity::class.java).putExtra("bookId", bookId)
    }
}
