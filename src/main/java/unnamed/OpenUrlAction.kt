/*
 * Opens the stored URL in a Custom Tab with no title shown; any Throwable, including
 * requireContext failing on a detached fragment, is swallowed.
 */
package unnamed

import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import android.view.View

class OpenUrlAction(private val fragment: BookDetailFragment2, private val url: String) : (View) -> Unit {

    override fun invoke(view: View) {
        try {
            CustomTabsIntent.Builder().setShowTitle(false).build().launchUrl(fragment.requireContext(), Uri.parse(url))
        } catch (e: Throwable) {
            // ignore
        }
    }
}
