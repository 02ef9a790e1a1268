/*
 * Opens a third-party screen: createIntent passes one top-up result under the "TopUpGCashResponse"
 * key with FLAG_ACTIVITY_CLEAR_TOP, and onCreate enables the home button and places the injected
 * fragment in the content frame.
 */
package com.ralvalix.driver.ui.third_party

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ThirdPartyFragment
import unnamed.ThirdPartyViewModel
import unnamed.TopUpGCashResponse
import unnamed.addFragment

class ThirdPartyActivity(
) : AppActivity2<ThirdPartyViewModel>() {

    companion object {
        fun createIntent(context: Context, url3rd: TopUpGCashResponse.TopUpGCashResult): Intent =
                Intent(context, ThirdPartyActivity::class.java).apply {
                    putExtra("TopUpGCashResponse", url3rd)
                    // Assigning rather than or-ing sets clear-top alone; if an instance is already
                    // in the task, the activities above it are finished.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
    }

    override val layoutResId: Int = R.layout.third_party_act

    @Inject
    @JvmField
    var fragmentProvider: Lazy<ThirdPartyFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeButtonEnabled(true)
        // Reuses a restored fragment instead of adding a second.
        supportFragmentManager.findFragmentById(R.id.contentFrame) ?: addFragment(fragmentProvider?.get() as Fragment,
                R.id.contentFrame)

    }

    override val viewModelClass: Class<ThirdPartyViewModel>  get() = ThirdPartyViewModel::class.java


}
