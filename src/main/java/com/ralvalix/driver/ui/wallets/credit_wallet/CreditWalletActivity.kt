/*
 * Hosts the credit wallet screen on more_wallet_act. createIntent stores an optional
 * CreditWalletBalance under "CreditWalletBalance" and sets CLEAR_TOP. onCreate calls
 * startServiceIfNeeded and then fills contentFrame with the injected CreditWalletFragment when
 * none was restored.
 */
package com.ralvalix.driver.ui.wallets.credit_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.CreditWalletBalance
import unnamed.CreditWalletFragment
import unnamed.CreditWalletViewModel
import unnamed.replaceFragment

class CreditWalletActivity :
    AppActivity2<CreditWalletViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<CreditWalletFragment>? = null

    companion object {
        fun createIntent(context: Context, balance: CreditWalletBalance?): Intent {
            val intent = Intent(context, CreditWalletActivity::class.java)
            intent.putExtra("CreditWalletBalance", balance)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override val layoutResId: Int
        get() = R.layout.more_wallet_act

    override val viewModelClass: Class<CreditWalletViewModel>
        get() = CreditWalletViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs after super.onCreate, so base setup is finished. It also runs before the
        // fragment check, so it executes on every creation, including recreation, not only when a
        // new fragment is added.
        startServiceIfNeeded()
        var fragment =
            supportFragmentManager.findFragmentById(R.id.contentFrame)
        // A restored fragment stays in place, so the provider is asked only on the first creation.
        if (fragment == null) {
            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.contentFrame)
        }
    }
}
