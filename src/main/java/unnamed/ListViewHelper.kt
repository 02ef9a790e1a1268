/*
 * Registers itself as the list's scroll listener on construction, which replaces any scroll
 * listener set earlier. When a touch scroll begins and a view holds focus, it asks the input
 * method manager to hide the keyboard for that view's window.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.ListView

// Hides the soft keyboard once the user starts scrolling [list]
class ListViewHelper(private val activity: Activity, list: ListView) : AbsListView.OnScrollListener {
    init {
        list.setOnScrollListener(this)
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // With no focused view there is no window token, so the keyboard is left as it is.
        val focus = activity.currentFocus ?: return
        // Only a touch-driven scroll hides the keyboard; fling and idle states do not.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focus.windowToken, 0)
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
}
