/*
 * Adds a lazily injected fragment to flContainer in the shared fragment_container layout, and
 * skips the add when a fragment is already there.
 */
package com.ralvalix.driver.ui.main.more.setting.shift

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.ShiftFragment
import unnamed.ShiftViewModel

class ShiftActivity : AppActivity2<ShiftViewModel>() {

  @JvmField @Inject var fragmentProvider : dagger.Lazy<ShiftFragment>? = null

  override val layoutResId get() = R.layout.fragment_container
  override val viewModelClass = ShiftViewModel::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            // The provider must be injected by now; a null provider yields null, and casting that
            // to Fragment throws.
            ActivityUtils.addFragmentToActivity(this, fragmentProvider?.get() as Fragment, R.id.flContainer)
        }
    }
}
