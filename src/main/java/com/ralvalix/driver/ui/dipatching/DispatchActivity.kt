/*
 * Hosts DispatchFragment in flContainer under the BookDispatchViewModel type. createIntent stores
 * bookId and fromNotification extras and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * the caller is not an activity.
 */
package com.ralvalix.driver.ui.dipatching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import unnamed.ActivityUtils
import unnamed.BookDispatchViewModel
import unnamed.DispatchFragment

// A booking offer on screen (accept / decline)
class DispatchActivity : AppActivity2<BookDispatchViewModel>() {

    override val layoutResId: Int = R.layout.fragment_container

    override val viewModelClass: Class<BookDispatchViewModel>
        get() = BookDispatchViewModel::class.java

    // NotificationService rejects a new offer unless this screen is stopped (4) or destroyed (5)
    fun getDispatchState(): Int = activityState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on first creation.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            ActivityUtils.showFragment(this, DispatchFragment(), R.id.flContainer)
        }
    }

    companion object {
        fun createIntent(context: Context, bookId: String?, fromNotification: Boolean = false): Intent =
            Intent(context, DispatchActivity::class.java).putExtra("bookId", bookId).putExtra("fromNotification", fromNotification)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
