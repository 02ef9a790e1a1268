/*
 * Shows the cash wallet's transaction history. It places an injected TransactionHistoryFragment
 * into contentFrame of cash_wallet_history_act, with CashWalletHistoryViewModel as its view model.
 */
package com.ralvalix.driver.ui.wallets.cash_wallet.history

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.CashWalletHistoryViewModel
import unnamed.TransactionHistoryFragment
import unnamed.replaceFragment

class CashWalletHistoryActivity : AppActivity2<CashWalletHistoryViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<TransactionHistoryFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment =
            supportFragmentManager.findFragmentById(R.id.contentFrame)
        // Only an empty container gets a new fragment. A fragment restored after recreation is
        // kept, so the history list is not duplicated.
        if (fragment == null) {
            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.contentFrame)
        }
    }

    override val layoutResId: Int
        get() = R.layout.cash_wallet_history_act

    override val viewModelClass: Class<(CashWalletHistoryViewModel)>  get() {
        return CashWalletHistoryViewModel::class.java
    }
}
