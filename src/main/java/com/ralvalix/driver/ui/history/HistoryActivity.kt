/*
 * Hosts the injected ReceiptListFragment as the history screen. Both onCreate and onNewIntent add
 * the fragment when the container holds none, so a reused instance also shows the list.
 */
package com.ralvalix.driver.ui.history

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.ReceiptListFragment
import unnamed.HistoryViewModel
import unnamed.addFragment

class HistoryActivity : AppActivity2<HistoryViewModel>() {

    @JvmField
    @Inject
    var contentFragmentLazy: Lazy<ReceiptListFragment>? = null

    override val layoutResId: Int = R.layout.history_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // onNewIntent runs when an existing instance receives a new intent instead of being
        // created, so onCreate does not run and this repeats its check.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<HistoryViewModel>  get() {
        return HistoryViewModel::class.java
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, HistoryActivity::class.java).apply {
                // CLEAR_TOP finishes any activities above an existing instance of this activity in
                // the task.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }
}
