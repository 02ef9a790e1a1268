/*
 * Hosts the top-up screen. createIntent stores a CreditWalletBalance under "MinimumBalance" and
 * sets CLEAR_TOP. onCreate declares top_up_act as the layout and places one injected TopUpFragment
 * into contentFrame, building it lazily only when no fragment was restored.
 */
package com.ralvalix.driver.ui.topup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.CreditWalletBalance
import unnamed.TopUpFragment
import unnamed.TopupViewModel
import unnamed.replaceFragment

class TopupActivity : AppActivity2<TopupViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<TopUpFragment>? = null

    override val layoutResId: Int = R.layout.top_up_act

    companion object {
        fun createIntent(context: Context, model: CreditWalletBalance): Intent {
            val intent = Intent(context, TopupActivity::class.java)
            intent.putExtra("MinimumBalance", model)
            // CLEAR_TOP closes any activities above an existing TopupActivity in the task, so the
            // screen is not stacked twice.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override val viewModelClass: Class<(TopupViewModel)>  get() {
        return TopupViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        var fragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.contentFrame)
        // After recreation the fragment manager restores the earlier fragment into contentFrame,
        // so a new one is added only on first creation.
        if (fragment == null) {
            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.contentFrame)
        }
    }
}
