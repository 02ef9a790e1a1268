/*
 * Opens the update screen by placing a lazily injected ServiceTarget fragment into contentFrame of
 * update_act. createIntent builds the launch intent with the caller's screen code, a package id
 * and a list of names. This class only writes those extras, so the code that reads them must use
 * the same keys.
 */
package com.ralvalix.driver.ui.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import java.util.ArrayList
import javax.inject.Inject
import unnamed.ServiceTarget
import unnamed.UpdateViewModel
import unnamed.replaceFragment

class UpdateActivity : AppActivity2<UpdateViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: dagger.Lazy<ServiceTarget>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment =
            supportFragmentManager.findFragmentById(R.id.contentFrame)
        // A fragment already in contentFrame was restored after recreation, and adding another
        // would stack a duplicate on top of it.
        if (fragment == null) {

            fragment = fragmentProvider?.get() as Fragment
            replaceFragment(fragment, R.id.contentFrame)
        }
    }

    companion object {
        /**
         * A null packageID or package_names is stored as a null extra. Unlike the wallet launchers
         * in this package, no intent flags are set here.
         */
        fun createIntent(
            context: Context,
            fromActivity: Int,
            packageID: String?,
            package_names: ArrayList<String>?
        ): Intent {
            val intent = Intent(context, UpdateActivity::class.java)
            intent.putExtra("FROM", fromActivity)
            intent.putExtra("packageId", packageID)
            intent.putExtra("whatIsNew", package_names)

            return intent
        }
    }

    override val layoutResId: Int
        get() = R.layout.update_act

    override val viewModelClass: Class<(UpdateViewModel)>  get() {
        return UpdateViewModel::class.java
    }
}
