/*
 * Shows the wallet list. createIntent stores a possibly null WalletBalance under
 * "WalletBalanceResponse" and sets CLEAR_TOP. onCreate attaches one lazily built
 * ListWalletsFragment to contentFrame. When the launching intent marks a notification origin and
 * carries a campaign id, onCreate also passes that id to the view model's trackNotify.
 */
package com.ralvalix.driver.ui.wallets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ListWalletsFragment
import unnamed.ListWalletsViewModel
import unnamed.WalletBalance
import unnamed.replaceFragment

class ListWalletsActivity : AppActivity2<ListWalletsViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<ListWalletsFragment>? = null

    companion object {
        fun createIntent(context: Context, balance: WalletBalance?): Intent {
            val intent = Intent(context, ListWalletsActivity::class.java)
            intent.putExtra("WalletBalanceResponse", balance)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override val layoutResId: Int
        get() = R.layout.list_wallets_act

    override val viewModelClass: Class<ListWalletsViewModel>  get() {
        return ListWalletsViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment =
            supportFragmentManager.findFragmentById(R.id.contentFrame)
        // This is skipped when a restored fragment already occupies contentFrame, so a rotation
        // does not add a second list.
        if (fragment == null) {
            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.contentFrame)
        }

        // Report the campaign when opened from a notification
        val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) == true
        val campaignId = intent?.getStringExtra("campaignId")
        // Both conditions must hold. A true flag with a missing or empty campaignId reports
        // nothing, and so does a campaignId without the flag. This block sits outside the fragment
        // check, so it runs on every onCreate that receives the same intent.
        if (isFromNotification && !campaignId.isNullOrEmpty()) {
            // viewModel is read null-safely, so if it is not set yet, the report is dropped
            // without an error.
            viewModel?.trackNotify(campaignId)
        }
    }
}
