package unnamed

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.tabs.TabLayout
import com.ydrive.driver.R

// Shows [items] in the ListView of screens_list_frag, or its empty text when there are none; a tap gives the position
fun showListItems(root: View, items: List<Any?>?, onClick: ((Int) -> Unit)? = null) {
    val list = root.findViewById<ListView>(R.id.lvItems)
    // A null list shows as empty; each item shows its toString().
    list.adapter = ArrayAdapter(root.context, android.R.layout.simple_list_item_1, items.orEmpty().map { it.toString() })
    // A tap does nothing when onClick is null.
    list.setOnItemClickListener { _, _, position, _ -> onClick?.invoke(position) }
    // The empty text shows for a null list as well as an empty one.
    root.findViewById<View>(R.id.tvEmpty).visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
}

// A yes/no question; each button runs its callback
fun Activity.showConfirmDialog(contentString: String, negativeBtnCallback: () -> Unit, positiveBtnCallback: () -> Unit) {
    createDialogBuilder().setMessage(contentString)
        .setNegativeButton(R.string.cancel) { _, _ -> negativeBtnCallback() }
        .setPositiveButton(R.string.ok) { _, _ -> positiveBtnCallback() }.show()
}

// Pads the tab strip by [padding] at both ends so the first and last tabs can scroll to the middle
fun setTabPadding(tabLayout: TabLayout, padding: Int) {
    // Child 0 is the tab strip. Nothing happens when it is absent.
    tabLayout.getChildAt(0)?.setPaddingRelative(padding, 0, padding, 0)
}

// Puts back the empty-result text of a list's message line
fun android.widget.TextView.resetText() = setText(R.string.no_found)
