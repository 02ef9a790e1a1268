/*
 * Places an injected fragment into the contentFrame view of the ringtone_act layout, with no other
 * setup in onCreate.
 */
package com.ralvalix.driver.ui.main.more.setting.ringtone

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.RingtoneFragment
import unnamed.RingtoneViewModel

class RingtoneActivity : AppActivity2<RingtoneViewModel>() {

  @JvmField @Inject var fragmentProvider : dagger.Lazy<RingtoneFragment>? = null

    override val layoutResId get() = R.layout.ringtone_act
    override val viewModelClass = RingtoneViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored after recreation already fills contentFrame, so a new one is built
        // through the lazy provider only when that slot is empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }
}
