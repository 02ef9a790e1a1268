package unnamed

import android.net.Uri
import android.view.View

class OpenUrlAction(private val fragment: BookDetailFragment2, private val url: String) : (View) -> Unit {

    override fun invoke(view: View) {
        try {
            CustomTab.Builder().setFlag(false).build().launchUrl(fragment.requireContext(), Uri.parse(url))
        } catch (e: Throwable) {
            // ignore
        }
    }
}
