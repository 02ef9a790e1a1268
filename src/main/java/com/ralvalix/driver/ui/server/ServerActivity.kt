/*
 * Shows a server screen by mounting the injected fragment into the flContainer view of the
 * fragment_container layout on a fresh start; it offers no intent helper.
 */
package com.ralvalix.driver.ui.server

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ServerFragment
import unnamed.ServerViewModel
import unnamed.addFragment

class ServerActivity :AppActivity2<ServerViewModel>(){
    @Inject
    @JvmField
    var fragmentProvider: Lazy<ServerFragment>? = null

    override val layoutResId: Int
        get() = R.layout.fragment_container

    override val viewModelClass: Class<ServerViewModel> get() = ServerViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored fragment in flContainer is kept; otherwise the lazily provided one is added.
        supportFragmentManager.findFragmentById(R.id.flContainer) ?: addFragment(fragmentProvider?.get() as Fragment,
                R.id.flContainer)
    }
}
