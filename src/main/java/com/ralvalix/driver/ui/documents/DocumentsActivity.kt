/*
 * Hosts the documents fragment in one content frame and, when opened from a notification carrying
 * a campaign id, passes that id to the view model's trackNotify. The fragment comes from an
 * injected provider and is added only when the frame is empty, so a recreated activity keeps the
 * one it restored.
 */
package com.ralvalix.driver.ui.documents

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.DocumentsFragment
import unnamed.DocumentsViewModel
import unnamed.addFragment

class DocumentsActivity : AppActivity2<DocumentsViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<DocumentsFragment>? = null


    override val viewModelClass: Class<DocumentsViewModel>
        get() = DocumentsViewModel::class.java
    override val layoutResId: Int get() = layoutId
    private val layoutId = R.layout.documents_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }

        val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) == true
        val campaignId = intent?.getStringExtra("campaignId")

        // Both conditions must hold: a notification launch with a null or empty campaignId is not
        // tracked.
        if (isFromNotification && !campaignId.isNullOrEmpty()) {
            viewModel?.trackNotify(campaignId)
        }
    }
}
