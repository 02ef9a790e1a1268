/*
 * Hosts the messages screen: it calls the base class's service check and enables the home button
 * before placing the injected messages fragment on first creation. createIntent passes a book id,
 * which may be null, under "bookId".
 */
package com.ralvalix.driver.ui.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.MessagesFragment
import unnamed.MessagesViewModel

class MessagesActivity : AppActivity2<MessagesViewModel>() {
    @JvmField
    @Inject
    var fragmentProvider: Lazy<MessagesFragment>? = null

    override val layoutResId: Int = R.layout.messages_act

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startServiceIfNeeded()
        setHomeButtonEnabled(true)
        // A fragment restored after recreation is kept; a new one is added only when the frame is
        // empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.showFragment(
                this, fragmentProvider?.get() as Fragment, R.id.contentFrame
            )
        }
    }

    override val viewModelClass: Class<MessagesViewModel>
        get() = MessagesViewModel::class.java

    companion object {
        fun createIntent(context: Context, bookId: String?): Intent {
            val intent = Intent(context, MessagesActivity::class.java)
            intent.putExtra("bookId", bookId)
            // CLEAR_TOP closes activities above an existing instance rather than opening a second
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
