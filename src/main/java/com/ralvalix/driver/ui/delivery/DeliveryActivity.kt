/*
 * Shows the delivery-detail fragment for one booking passed in the intent as a serializable "book"
 * extra. createIntent writes that extra and getBook reads it back, so both rely on the same key.
 * The fragment comes from an injected provider and is added only when the content frame is empty.
 */
package com.ralvalix.driver.ui.delivery

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.Book
import unnamed.DeliveryDetailFragment
import unnamed.DeliveryViewModel
import unnamed.addFragment

class DeliveryActivity : AppActivity2<DeliveryViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<DeliveryDetailFragment>? = null

    override val viewModelClass: Class<DeliveryViewModel>
        get() = DeliveryViewModel::class.java
    override val layoutResId: Int get() = layoutId
    private val layoutId = R.layout.delivery_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    companion object {
        /**
         * The cast to a non-null Book throws when the extra is missing or holds another type, so
         * the intent needs to come from createIntent.
         */
        fun getBook(intent: Intent) = intent.getSerializableExtra("book") as Book

        /**
         * setFlags sets NEW_TASK first and addFlags then adds CLEAR_TOP, so both flags end up set.
         */
        fun createIntent(context: Context, book: Book) = Intent(context, DeliveryActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("book", book)
    }
}
