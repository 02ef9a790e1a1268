/*
 * Hosts the About screen: an activity bound to AboutViewModel that uses the shared
 * fragment_container layout and puts the injected AboutFragment into flContainer.
 */
package com.ralvalix.driver.ui.main.more.about

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.AboutViewModel
import unnamed.AboutFragment
import unnamed.ActivityUtils

class AboutActivity : AppActivity2<AboutViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<AboutFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The check uses flContainer, the container in fragment_container. Without it, a recreated
        // activity would add a second AboutFragment over the one the system already restored.
        val frag = supportFragmentManager.findFragmentById(R.id.flContainer)
        if (frag == null) {
            val newFrag = fragmentProvider?.get() as Fragment
            ActivityUtils.setFragment(this, newFrag, R.id.flContainer)
        }
    }

    override val layoutResId get() = R.layout.fragment_container

    override val viewModelClass get() = AboutViewModel::class.java
}
