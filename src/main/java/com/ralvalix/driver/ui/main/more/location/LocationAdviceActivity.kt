/*
 * Hosts the location advice screen in the shared fragment_container layout, with
 * LocationAdviceFragment in flContainer. It swaps in the fragment again on every new intent, and
 * it resets the location-notified flag in BookNotifier each time the screen resumes.
 */
package com.ralvalix.driver.ui.main.more.location

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.BookNotifier
import unnamed.LocationAdviceFragment
import unnamed.LocationAdviceViewModel

class LocationAdviceActivity : AppActivity2<LocationAdviceViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<LocationAdviceFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation only, the fragment is added; a restored fragment is kept as it is.
        val frag = supportFragmentManager.findFragmentById(R.id.flContainer)
        if (frag == null) {
            val newFrag = fragmentProvider?.get() as Fragment
            ActivityUtils.setFragment(this, newFrag, R.id.flContainer)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike onCreate, there is no empty-container check here, so each new intent replaces the
        // shown content with the fragment from the injected Lazy.
        val newFrag = fragmentProvider?.get() as Fragment
        ActivityUtils.setFragment(this, newFrag, R.id.flContainer)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first, so the flag is false whenever this screen
        // is in the foreground.
        BookNotifier.setLocationNotified(false)
    }

    override val layoutResId get() = R.layout.fragment_container

    override val viewModelClass get() = LocationAdviceViewModel::class.java
}
