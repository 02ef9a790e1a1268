/*
 * Hosts the injected EmergencyContactAddFragment in contentFrame of the emergency_add_act layout.
 * The contact travels in the launch intent built by createIntent, and onCreate adds the fragment
 * only while the container is still empty.
 */
package com.ralvalix.driver.ui.emergency.add

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.EmergencyAddViewModel
import unnamed.EmergencyContact
import unnamed.EmergencyContactAddFragment
import unnamed.addFragment

class EmergencyAddActivity : AppActivity2<EmergencyAddViewModel>() {

    @JvmField
    @Inject
    var contentFragmentLazy: Lazy<EmergencyContactAddFragment>? = null

    override val layoutResId: Int
        get() = R.layout.emergency_add_act
    override val viewModelClass: Class<EmergencyAddViewModel>  get() {
        return EmergencyAddViewModel::class.java
    }

    companion object {
        /**
         * Stores the contact under the key "contact". No flags are set, so nothing above an
         * existing instance is cleared.
         */
        fun createIntent(context: Context, emergencyContact: EmergencyContact): Intent {
            val intent = Intent(context, EmergencyAddActivity::class.java)
            intent.putExtra("contact", emergencyContact)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is skipped after recreation, when the fragment manager has already put the fragment
        // back.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }
}
