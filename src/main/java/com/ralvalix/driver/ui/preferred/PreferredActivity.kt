/*
 * Runs a two-step flow in one content frame, where the view model's step value picks the fragment
 * and the injected ServiceMembersTarget is placed on first creation. Back and the toolbar home
 * button share one path that resets the step instead of leaving while on step 1.
 */
package com.ralvalix.driver.ui.preferred

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.PreferredCreateRouteFragment
import unnamed.PreferredViewModel
import unnamed.ServiceMembersTarget

class PreferredActivity : AppActivity2<PreferredViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<ServiceMembersTarget>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A lifecycle-bound observer gets values only once the activity is started, so a held step
        // arrives after the fragment below is placed and may replace it.
        viewModel!!.getStepLiveData().observe(this) { integer: Int? ->
            handleStateChange(
                integer
            )
        }

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.contentFrame
            )
        }
    }

    // Swaps the shown fragment whenever the step changes.
    private fun handleStateChange(integer: Int?) {
        // Each change builds a fresh fragment; values other than 0 and 1 leave the current one
        // shown.
        when (integer) {
            0 -> ActivityUtils.showFragment(
                this, ServiceMembersTarget(), R.id.contentFrame
            )

            1 -> ActivityUtils.showFragment(
                this, PreferredCreateRouteFragment(), R.id.contentFrame
            )

            else -> {}
        }
    }

    public override fun onBackPressed() {
        // A null or any step other than 1 falls through to the normal back behaviour.
        if (viewModel!!.getStepLiveData().value == 1) {
            viewModel!!.resetStep()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(
        item: MenuItem,
    ): Boolean {
        return when (item.itemId) {
            // Routing home through onBackPressed makes the toolbar arrow step back within the flow
            // too.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override val layoutResId: Int
        get() = R.layout.preferred_act

    override val viewModelClass: Class<PreferredViewModel>
        get() = PreferredViewModel::class.java
}
