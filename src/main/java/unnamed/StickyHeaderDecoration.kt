/*
 * A position starts a group when its header id differs from the previous position's. Header views
 * are built, bound, measured and laid out once per id and cached, so each group needs a distinct
 * id; invalidateHeaders empties the cache so headers are rebuilt on next use.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

// Draws a header above the first item of each group; the current group's header sticks to the top
class StickyHeaderDecoration<VH : RecyclerView.ViewHolder>(private val adapter: HeaderAdapter<VH>) : RecyclerView.ItemDecoration() {
    private val headers = HashMap<Long, VH>()

    fun invalidateHeaders() = headers.clear()

    private fun header(parent: RecyclerView, position: Int): VH {
        val id = adapter.getHeaderId(position)
        return headers.getOrPut(id) {
            adapter.createHeaderViewHolder(parent).also { holder ->
                adapter.bindItem(holder, position)
                val view = holder.itemView
                // Exact parent width but unspecified height, so the header takes its content's
                // height.
                val width = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
                val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
                view.measure(ViewGroup.getChildMeasureSpec(width, parent.paddingLeft + parent.paddingRight, view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT),
                    ViewGroup.getChildMeasureSpec(height, 0, ViewGroup.LayoutParams.WRAP_CONTENT))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            }
        }
    }

    private fun startsGroup(position: Int) = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Skips views without a valid position or beyond the adapter's count.
        if (position != RecyclerView.NO_POSITION && position < adapter.itemCount() && startsGroup(position)) {
            outRect.top = header(parent, position).itemView.height
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var lastTop = Int.MAX_VALUE
        // Walks children bottom to top, so lastTop holds the top of the header drawn just below
        // when the topmost child is reached.
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount()) continue
            // Only group starts draw a header, apart from the topmost child, which always draws
            // its group's.
            if (i != 0 && !startsGroup(position)) continue
            val view = header(parent, position).itemView
            // With a 40 px header: topmost child at top −100 gives −140, raised to 0 so it sticks;
            // if the next header sits at 25, it is capped at 25 − 40 = −15 and pushed up.
            val top = if (i == 0) maxOf(0, child.top - view.height).coerceAtMost(lastTop - view.height) else child.top - view.height
            c.save()
            c.translate(parent.paddingLeft.toFloat(), top.toFloat())
            view.draw(c)
            c.restore()
            lastTop = top
        }
    }
}
