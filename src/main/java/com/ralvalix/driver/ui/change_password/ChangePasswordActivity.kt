/*
 * Hosts the change-password fragment and, on back press, posts a ShowWarningEvent on the bus
 * carrying the isShow flag from the launch intent. onCreate adds the fragment to an empty content
 * frame and then reads that flag; createIntent writes it under the same key. The event is posted
 * before super.onBackPressed, so it goes out before the default back handling runs.
 */
package com.ralvalix.driver.ui.change_password

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.ChangePasswordFragment
import unnamed.ChangePasswordViewModel
import unnamed.ShowWarningEvent
import unnamed.addFragment

class ChangePasswordActivity : AppActivity2<ChangePasswordViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<ChangePasswordFragment>? = null

    /**
     * Stays false when the intent lacks isShow, so a back press then posts
     * ShowWarningEvent(false).
     */
    private var showWarning = false

    override fun onBackPressed() {
        bus.post(ShowWarningEvent(showWarning))
        super.onBackPressed()
    }

    override val viewModelClass: Class<ChangePasswordViewModel>
        get() = ChangePasswordViewModel::class.java
    override val layoutResId: Int get() = layoutId
    private val layoutId = R.layout.change_password_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }

        intent?.let { showWarning = it.getBooleanExtra("isShow", false) }
    }

    companion object {
        fun createIntent(context: Context, isShow: Boolean) = Intent(context, ChangePasswordActivity::class.java).apply {
            putExtra("isShow", isShow)
        }
    }
}
