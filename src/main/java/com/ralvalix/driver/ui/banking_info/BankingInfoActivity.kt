/*
 * Hosts the banking-info fragment in one content frame and, when opened from a notification that
 * carries a campaign id, passes that id to the view model's trackNotify. The base activity gets
 * its view model class and layout from the two overridden properties. onCreate adds the fragment
 * only when the frame is empty, so a recreated activity keeps the fragment it restored.
 */
package com.ralvalix.driver.ui.banking_info

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.BankingInfoFragment
import unnamed.BankingInfoViewModel
import unnamed.addFragment

class BankingInfoActivity : AppActivity2<BankingInfoViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<BankingInfoFragment>? = null

    override val viewModelClass: Class<BankingInfoViewModel>
        get() = BankingInfoViewModel::class.java
    override val layoutResId: Int
        get() = R.layout.banking_info_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }

        // The null-safe call and the == true comparison make a missing intent or a missing flag
        // count as false.
        val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) == true
        val campaignId = intent?.getStringExtra("campaignId")

        if (isFromNotification && !campaignId.isNullOrEmpty()) {
            viewModel?.trackNotify(campaignId)
        }
    }
}
