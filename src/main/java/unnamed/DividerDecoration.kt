/*
 * Gives each child of a RecyclerView laid out by a LinearLayoutManager a trailing gap and paints
 * the theme's listDivider drawable into it. getItemOffsets reserves the drawable's size below each
 * item in a vertical list, or to its right otherwise. onDraw fills those gaps on each frame. Both
 * ask orientationOf for the direction, which throws unless the layout manager casts to
 * LinearLayoutManager.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Null when the theme defines no listDivider; the offset and drawing code dereferences it with
     * !!, so such a theme makes those callbacks throw.
     */
    private val divider: Drawable?

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
        // Any orientation other than this one is treated as horizontal.
        const val VERTICAL = LinearLayoutManager.VERTICAL
    }

    init {
        val styledAttributes = context.obtainStyledAttributes(ATTRS)
        divider = styledAttributes.getDrawable(0)
        // TypedArray instances are pooled, so it is recycled once the drawable has been read and
        // must not be used after that.
        styledAttributes.recycle()
    }

    /**
     * Draws the dividers between the items of a horizontal list
     */
    private fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starts just past the child's right margin, never left of the padding: paddingLeft
            // 16, child.right 200 and rightMargin 8 give 208; the right edge is then clipped at
            // width minus paddingRight.
            val left = max(dividerLeft, child.right + params.rightMargin)
            val right = min(dividerRight, left + divider!!.intrinsicHeight)
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    /**
     * Draws the dividers between the items of a vertical list
     */
    private fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val dividerTop = parent.paddingTop
        val dividerBottom = parent.height - parent.paddingBottom

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Same clamping on the vertical axis: child.bottom 300, no margin and a 2px divider
            // give 300 to 302, cut short if that passes height minus paddingBottom.
            val top = max(dividerTop, child.bottom + params.bottomMargin)
            val bottom = min(dividerBottom, top + divider!!.intrinsicHeight)
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (orientationOf(parent) == VERTICAL) {
            outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider!!.intrinsicWidth, 0)
        }
    }

    private fun orientationOf(parent: RecyclerView): Int {
        val manager: LinearLayoutManager
        try {
            manager = parent.layoutManager as LinearLayoutManager
        } catch (e: ClassCastException) {
            throw IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e)
        }
        return manager.orientation
    }

    /**
     * onDraw paints before the item views, so dividers lie beneath the items and show only in the
     * gaps that getItemOffsets left.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (orientationOf(parent) == VERTICAL) {
            drawVerticalDividers(c, parent)
        } else {
            drawHorizontalDividers(c, parent)
        }
    }
}
