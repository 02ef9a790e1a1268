package com.ralvalix.driver.ui.dipatching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import unnamed.ActivityUtils
import unnamed.BooksViewModel

// A booking offer on screen (accept / decline). Its content, unnamed.DispatchFragment, is not in the build yet,
// so it is created by class name; its view model (BookDispatchViewModel) replaces BooksViewModel when it joins.
class DispatchActivity : AppActivity2<BooksViewModel>() {

    override val layoutResId: Int = R.layout.fragment_container

    override val viewModelClass: Class<BooksViewModel>
        get() = BooksViewModel::class.java

    // NotificationService rejects a new offer unless this screen is stopped (4) or destroyed (5)
    fun getDispatchState(): Int = activityState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            ActivityUtils.showFragment(this, supportFragmentManager.fragmentFactory.instantiate(classLoader, "unnamed.DispatchFragment"), R.id.flContainer)
        }
    }

    companion object {
        fun createIntent(context: Context, bookId: String?, fromNotification: Boolean = false): Intent =
            Intent(context, DispatchActivity::class.java).putExtra("bookId", bookId).putExtra("fromNotification", fromNotification)
    }
}
