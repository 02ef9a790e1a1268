/*
 * Hosts the injected TopupCustomerFragment in contentFrame with the home button enabled.
 * createIntent passes the wallet currency as the "currencyISO" extra.
 */
package com.ralvalix.driver.ui.topup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.TopupCustomerFragment
import unnamed.TopupCustomerViewModel
import unnamed.replaceFragment

// Top up a customer or driver: the credit wallet's "top up a customer or driver" screen (TopupCustomerFragment), in the wallet's currency
class TopupCustomerActivity : AppActivity2<TopupCustomerViewModel>() {
    /**
     * Dagger's Lazy builds the fragment only when get() is first called.
     */
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<TopupCustomerFragment>? = null

    override val layoutResId: Int = R.layout.top_up_act

    override val viewModelClass: Class<TopupCustomerViewModel> get() = TopupCustomerViewModel::class.java

    companion object {
        /**
         * A null currency is stored as a null extra.
         */
        fun createIntent(context: Context, currencyISO: String?): Intent =
            Intent(context, TopupCustomerActivity::class.java).putExtra("currencyISO", currencyISO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            // Runs only on first creation; after recreation the restored fragment is kept instead
            // of being replaced.
            replaceFragment(fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }
}
