/*
 * Hosts the note screen, placing the injected note fragment on first creation and passing every
 * touch that no view consumed to that fragment before the default handling. createIntent passes
 * the optional Instructions under "imageData".
 */
package com.ralvalix.driver.ui.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.Instructions
import unnamed.NoteFragment
import unnamed.NoteViewModel

class NoteActivity : AppActivity2<NoteViewModel>() {

    @JvmField
    @Inject
    var fragmentProvider: Lazy<NoteFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.contentFrame
            )
        }
    }

    /**
     * Dagger's Lazy hands back one cached instance on each get, so repeated touches reach the same
     * fragment object; the base handler's result is still what is returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        fragmentProvider?.get()!!.handleTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override val layoutResId: Int
        get() = R.layout.note_act

    override val viewModelClass: Class<NoteViewModel>
        get() = NoteViewModel::class.java

    companion object {
        fun createIntent(context: Context, instruction: Instructions?): Intent {
            return Intent(
                context, NoteActivity::class.java
            ).putExtra("imageData", instruction)
        }
    }
}
