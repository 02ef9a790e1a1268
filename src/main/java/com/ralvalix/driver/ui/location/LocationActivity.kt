/*
 * Hosts the location screen: an activity bound to LocationViewModel whose layout is location_act,
 * with the injected LocationFragment placed into the contentFrame container. A companion factory
 * builds the intent that starts it, carrying a string extra.
 */
package com.ralvalix.driver.ui.location

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.LocationFragment
import unnamed.LocationViewModel

class LocationActivity : AppActivity2<LocationViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<LocationFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only when the container is empty, so when the activity is
        // recreated the restored fragment is kept instead of a second one being stacked on top.
        val frag = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (frag == null) {
            val newFrag = fragmentProvider?.get() as Fragment
            ActivityUtils.setFragment(this, newFrag, R.id.contentFrame)
        }
    }

    override val layoutResId get() = R.layout.location_act

    override val viewModelClass get() = LocationViewModel::class.java

    companion object {

        /**
         * The string goes in under the "key_de" extra, so whatever reads it must use that same
         * key.
         */
        fun newIntent(context: Context, des: String) = Intent(context, LocationActivity::class.java).apply {
            putExtra("key_de", des)
        }
    }
}
