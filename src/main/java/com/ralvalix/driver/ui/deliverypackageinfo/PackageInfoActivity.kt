/*
 * Shows package details for a booking, using a new PackageInfoFragment built on the spot rather
 * than an injected one. The title is set before the fragment check, so it is applied on every
 * creation, including recreation. createIntent stores the book, an isFood flag and an optional
 * index; getBook and isFood read the first two back.
 */
package com.ralvalix.driver.ui.deliverypackageinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R

import unnamed.Book
import unnamed.PackageInfoFragment
import unnamed.PackageInfoViewModel
import unnamed.addFragment

class PackageInfoActivity : AppActivity2<PackageInfoViewModel>() {

    override val viewModelClass: Class<PackageInfoViewModel>
        get() = PackageInfoViewModel::class.java
    override val layoutResId: Int get() = layoutId
    private val layoutId = R.layout.delivery_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.package_details)

        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(PackageInfoFragment(), R.id.contentFrame)
        }
    }

    companion object {
        /**
         * Throws when the "book" extra is missing, since null cannot be cast to a non-null Book.
         */
        fun getBook(intent: Intent) = intent.getSerializableExtra("book") as Book

        /**
         * Returns false when the extra was never set.
         */
        fun isFood(intent: Intent) = intent.getBooleanExtra("isFood", false)

        /**
         * index is a nullable Int, so putExtra takes the Serializable overload, and a null index
         * is stored as a null extra.
         */
        fun createIntent(context: Context, book: Book, index: Int?, isFood: Boolean = false) = Intent(context, PackageInfoActivity::class.java).setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("book", book).putExtra("isFood", isFood).putExtra("index", index)
    }
}
