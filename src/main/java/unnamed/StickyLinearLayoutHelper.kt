/*
 * Reports the orientation and reverse-layout flag of a RecyclerView's layout manager through
 * LayoutOrientationProvider. Each query checks the current layout manager first, so the cast that
 * follows cannot fail.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyLinearLayoutHelper : LayoutOrientationProvider {

    override fun getOrientation2(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        checkLinearLayoutManager(layoutManager)
        return (layoutManager as LinearLayoutManager).orientation
    }

    override fun isReverseLayout(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager
        checkLinearLayoutManager(layoutManager)
        return (layoutManager as LinearLayoutManager).reverseLayout
    }

    /**
     * Throws IllegalStateException for a null layout manager or any other type. Subclasses such as
     * GridLayoutManager pass.
     */
    fun checkLinearLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        if (!(layoutManager is LinearLayoutManager)) {
            throw IllegalStateException(
                "StickyListHeadersDecoration can only be used with a LinearLayoutManager."
            )
        }
    }
}
