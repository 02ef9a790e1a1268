package unnamed

import android.app.Activity
import android.content.Context
import com.mivitra.lib.library.QUpReferrer

// A launch through an invitation link carries the install referrer: kept for the sign-in's auto-login (QUpReferrer)
object StartupProvider {
    /**
     * Null or empty referrers are not stored.
     */
    fun start(context: Context, referrer: String?) {
        if (!referrer.isNullOrEmpty()) QUpReferrer.store.storeReferrer(context, referrer)
    }
}

/**
 * Null when the intent has no data URI or the URI has no "referrer" parameter.
 */
fun Activity.getStartParams(): String? = intent?.data?.getQueryParameter("referrer")
