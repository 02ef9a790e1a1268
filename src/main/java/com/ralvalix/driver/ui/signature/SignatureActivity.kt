/*
 * Hosts a signature fragment: createIntent builds a plain intent with no extras, and onCreate adds
 * the injected fragment to the content frame unless the fragment manager already restored one.
 */
package com.ralvalix.driver.ui.signature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.SignatureFragment
import unnamed.SignatureViewModel
import unnamed.addFragment

class SignatureActivity(
) : AppActivity2<SignatureViewModel>() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SignatureActivity::class.java)
    }

    override val layoutResId: Int = R.layout.signature_act

    @Inject
    @JvmField
    var fragmentProvider: Lazy<SignatureFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dagger's Lazy creates the fragment on the first get, so nothing is built when a restored
        // fragment is found.
        supportFragmentManager.findFragmentById(R.id.contentFrame) ?: addFragment(fragmentProvider?.get() as Fragment,
            R.id.contentFrame)
    }

    override val viewModelClass: Class<SignatureViewModel>  get() = SignatureViewModel::class.java

}
