/*
 * Calls showView on the clear icon while the text is non-empty and not just ".", and calls
 * hideView otherwise.
 */
package unnamed

import android.widget.ImageView

class CleanIconVisibilityListener(private val imvClean: ImageView) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.isNotEmpty() && it != ".") {
            imvClean.showView()
        } else {
            imvClean.hideView()
        }
    }
}
