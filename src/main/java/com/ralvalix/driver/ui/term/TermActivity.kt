/*
 * Shows a terms screen by placing the injected term fragment into the content frame of term_act;
 * it has no intent helper and no home button setup.
 */
package com.ralvalix.driver.ui.term

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.TermFragment
import unnamed.TermViewModel
import unnamed.addFragment

class TermActivity(
) : AppActivity2<TermViewModel>() {

    override val layoutResId: Int = R.layout.term_act

    @Inject
    @JvmField
    var fragmentProvider: Lazy<TermFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing is added when the frame already holds a restored fragment.
        supportFragmentManager.findFragmentById(R.id.contentFrame) ?: addFragment(fragmentProvider?.get() as Fragment,
            R.id.contentFrame)
    }

    override val viewModelClass: Class<TermViewModel>  get() = TermViewModel::class.java

}
