/*
 * Gives every RecyclerView item the stock divider offset except the last one, whose offset is
 * emptied.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

// A divider between items, none after the last one
class DividerDecoration2(context: Context?, orientation: Int) : DividerItemDecoration(context!!, orientation) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The position is compared with state.itemCount - 1. With 5 items, only position 4 gets an
        // empty Rect.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.setEmpty()
        else super.getItemOffsets(outRect, view, parent, state)
    }
}
