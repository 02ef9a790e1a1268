/*
 * Hosts the cash wallet screen on cash_wallet_act, paired with WithDrawViewModel. createIntent
 * stores the optional WalletBalance under "CashWalletBalance" and sets CLEAR_TOP. onCreate fills
 * contentFrame with the injected CashWalletFragment only when no fragment was restored.
 */
package com.ralvalix.driver.ui.wallets.cash_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.CashWalletFragment
import unnamed.WithDrawViewModel
import unnamed.WalletBalance
import unnamed.replaceFragment

class CashWalletActivity : AppActivity2<WithDrawViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<CashWalletFragment>? = null

    companion object {
        fun createIntent(context: Context, balance: WalletBalance?): Intent {
            val intent = Intent(context, CashWalletActivity::class.java)
            intent.putExtra("CashWalletBalance", balance)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
        // If contentFrame already holds a restored fragment, it is kept, and the provider is never
        // asked for one.
        if (fragment == null) {
            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.contentFrame)
        }
    }

    override val layoutResId: Int
        get() = R.layout.cash_wallet_act

    override val viewModelClass: Class<WithDrawViewModel>  get() {
        return WithDrawViewModel::class.java
    }
}
