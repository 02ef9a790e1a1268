/*
 * Hosts the detail screen for one Book: createIntent stores it as a serializable extra under
 * "book", and getBook reads it back with the same key. On first creation the injected detail
 * fragment goes into the container, and the base activity takes its layout and view model class
 * from the overridden properties.
 */
package com.ralvalix.driver.ui.marketplace_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.Book
import unnamed.MarketPlaceDetailFragment
import unnamed.MarketPlaceDetailViewModel

class MarketPlaceDetailActivity : AppActivity2<MarketPlaceDetailViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<MarketPlaceDetailFragment>? = null

    override val layoutResId: Int = R.layout.market_place_detail_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped after recreation, when the fragment manager has already restored the earlier
        // fragment.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.flContainer
            )
        }
    }

    override val viewModelClass: Class<MarketPlaceDetailViewModel>
        get() = MarketPlaceDetailViewModel::class.java

    companion object {
        fun getBook(intent: Intent): Book {
            // The cast expects an intent built by createIntent; a missing extra or one of another
            // type makes it throw.
            return intent.getSerializableExtra("book") as Book
        }

        fun createIntent(context: Context, book: Book): Intent {
            return Intent(context, MarketPlaceDetailActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("book", book)
        }
    }
}
