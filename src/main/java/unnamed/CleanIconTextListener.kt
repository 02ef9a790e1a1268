/*
 * Shows the clear icon only when the text is non-empty and not a lone decimal point.
 */
package unnamed

import android.widget.ImageView

class CleanIconTextListener(private val imvClean: ImageView) : Function1<String, Unit> {
    override fun invoke(it: String) {
        if (it.isNotEmpty() && it != ".") imvClean.showView() else imvClean.hideView()
    }
}
