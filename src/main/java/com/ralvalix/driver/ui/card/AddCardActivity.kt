/*
 * Shows the add-card fragment and sets the screen title; callers build the launch intent with
 * createIntent, which stores the card request and a fromResult flag. Since that intent carries
 * FLAG_ACTIVITY_CLEAR_TOP, a relaunch can arrive through onNewIntent instead of onCreate. There, a
 * fromResult launch leaves the screen as it is, and any other launch adds the fragment if the
 * frame is empty and sets the title again.
 */
package com.ralvalix.driver.ui.card

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.AddCardFragment
import unnamed.AddCardViewModel
import unnamed.CardRequest
import unnamed.addFragment

class AddCardActivity : AppActivity2<AddCardViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<AddCardFragment>? = null

    override val viewModelClass: Class<AddCardViewModel>
        get() = AddCardViewModel::class.java
    override val layoutResId: Int get() = layoutId
    private val layoutId = R.layout.add_card_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }

        title = getString(R.string.add_new_card)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The early return skips both the fragment check and the title, so a result-driven
        // relaunch changes nothing on screen.
        if (intent?.getBooleanExtra("fromResult", false) == true) {
            return
        }
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }

        title = getString(R.string.add_new_card)
    }

    companion object {
        /**
         * fromResult defaults to false, so plain callers take the full onNewIntent path.
         */
        fun createIntent(context: Context, request: CardRequest, fromResult: Boolean = false) = Intent(context, AddCardActivity::class.java).apply {
            putExtra("AddCardIntent", request)
            putExtra("fromResult", fromResult)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }
}
