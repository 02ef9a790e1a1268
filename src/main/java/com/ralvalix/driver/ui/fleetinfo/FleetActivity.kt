/*
 * Hosts the injected FleetFragment in contentFrame of the fleetcode_act layout and adds it in
 * onCreate; viewModelClass supplies the view model type.
 */
package com.ralvalix.driver.ui.fleetinfo

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FleetFragment
import unnamed.FleetViewModel
import unnamed.addFragment

class FleetActivity : AppActivity2<FleetViewModel>() {

    @JvmField
    @Inject
    var contentFragmentLazy: Lazy<FleetFragment>? = null

    override val layoutResId: Int = R.layout.fleetcode_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager puts the fragment back, so it is added only when the
        // container is empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }
    override val viewModelClass: Class<FleetViewModel>  get() {
        return FleetViewModel::class.java
    }
}
