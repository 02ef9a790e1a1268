/*
 * Shows one document's detail in the injected DocumentDetailFragment. Callers build the launch
 * intent with createIntent, onCreate adds the fragment once, and touch events that reach the
 * activity go to that fragment before default handling.
 */
package com.ralvalix.driver.ui.documents.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.DocumentItem
import unnamed.DocumentDetailFragment
import unnamed.DocumentDetailViewModel
import unnamed.addFragment

class DocumentDetailActivity : AppActivity2<DocumentDetailViewModel>() {

    @JvmField
    @Inject
    var contentFragmentLazy: Lazy<DocumentDetailFragment>? = null

    override val layoutResId: Int = R.layout.document_detail_act

    companion object {
        /**
         * Stores the document, which may be null, under "Document"; CLEAR_TOP finishes any
         * activities above an existing instance of this activity in the task.
         */
        fun createIntent(context: Context, document: DocumentItem?): Intent {
            return Intent(context, DocumentDetailActivity::class.java).apply {
                putExtra("Document", document)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment manager restores the fragment when the activity is recreated, so this adds
        // it only to an empty container.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(contentFragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }
    override val viewModelClass: Class<DocumentDetailViewModel>  get() {
        return DocumentDetailViewModel::class.java
    }
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        (supportFragmentManager.findFragmentById(R.id.contentFrame) as? DocumentDetailFragment)?.handleTouchEvent(event)
        return super.onTouchEvent(event)
    }
}
