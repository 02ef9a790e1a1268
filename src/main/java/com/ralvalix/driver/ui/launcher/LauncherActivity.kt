/*
 * Acts as the entry screen. It drops a duplicate launcher start, runs StartupProvider.start, asks
 * the view model to load data and shows the injected LauncherFragment. onLocationReady later tells
 * that fragment to refresh its state.
 */
package com.ralvalix.driver.ui.launcher

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.LauncherFragment
import unnamed.LauncherViewModel
import unnamed.StartupProvider
import unnamed.getStartParams
import unnamed.addFragment

class LauncherActivity : AppActivity2<LauncherViewModel>() {

    @JvmField
    @Inject
    var contentFragmentLazy: Lazy<LauncherFragment>? = null

    override val layoutResId: Int = R.layout.launch_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started again from the launcher while the task already exists
        if (!isTaskRoot) {
            val intent = intent
            val intentAction = intent.action
            // Finishing here shows the activities already in the task instead of a second launcher
            // screen. The return skips startup, loading and the fragment.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }

        try {
            StartupProvider.start(this, getStartParams())
        } catch (t: Throwable) {
            // Errors during start are ignored
        }

        // This is reached whether or not startup threw. The !! throws if the view model is null.
        viewModel!!.loadData()
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<LauncherViewModel>  get() {
        return LauncherViewModel::class.java
    }

    override fun onLocationReady() {
        // Dagger's Lazy returns the instance it holds and creates it on the first get.
        contentFragmentLazy?.get()?.refreshState()
    }
}
