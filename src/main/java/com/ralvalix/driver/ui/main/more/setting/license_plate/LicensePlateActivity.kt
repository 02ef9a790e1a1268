/*
 * Sets the license_plate string as the screen title and adds an injected fragment to the
 * contentFrame view of its own layout, unless a fragment is already there.
 */
package com.ralvalix.driver.ui.main.more.setting.license_plate

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.LicensePlateFragment
import unnamed.LicensePlateViewModel

class LicensePlateActivity : AppActivity2<LicensePlateViewModel>() {

  @JvmField @Inject var fragmentProvider : dagger.Lazy<LicensePlateFragment>? = null

  override val layoutResId get() = R.layout.license_plate_act
  override val viewModelClass = LicensePlateViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.license_plate)
        // The check keeps a recreated activity from adding a second fragment over the one the
        // fragment manager restored.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }

    }

}
