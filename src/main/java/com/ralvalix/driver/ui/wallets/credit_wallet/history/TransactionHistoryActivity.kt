/*
 * Shows credit wallet transaction history. It places an injected CreditTransactionHistoryFragment
 * once into flContainer of the fragment_container layout, with TransactionHistoryViewModel as the
 * view model.
 */
package com.ralvalix.driver.ui.wallets.credit_wallet.history

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.CreditTransactionHistoryFragment
import unnamed.TransactionHistoryViewModel
import unnamed.replaceFragment

class TransactionHistoryActivity : AppActivity2<TransactionHistoryViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<CreditTransactionHistoryFragment>? = null

    override val layoutResId: Int
        get() = R.layout.fragment_container

    override val viewModelClass: Class<TransactionHistoryViewModel>  get() {
        return TransactionHistoryViewModel::class.java
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This screen uses flContainer instead of contentFrame. The lookup and replaceFragment
        // must name the same id, or the lookup would find nothing and every recreation would add
        // another fragment.
        var fragment =
            supportFragmentManager.findFragmentById(R.id.flContainer)
        if (fragment == null) {
            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.flContainer)
        }
    }
}
