/*
 * Every touch over a row is fed to a GestureDetector: a completed tap becomes onItemClick, and a
 * long press is reported from the detector's own callback.
 */
package unnamed

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Turns taps and long presses on a RecyclerView's rows into item clicks (the row's view and adapter position)
class RecyclerItemTouchListener(context: Context, private val listener: ItemClickListener, private val recyclerView: RecyclerView) :
    RecyclerView.SimpleOnItemTouchListener() {

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes onTouchEvent return true on a tap's up event, which is when a click
        // fires.
        override fun onSingleTapUp(e: MotionEvent) = true

        override fun onLongPress(e: MotionEvent) {
            // Finds the row under the press; between rows nothing is reported.
            recyclerView.findChildViewUnder(e.x, e.y)?.let { listener.onItemLongClick(it, recyclerView.getChildAdapterPosition(it)) }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && detector.onTouchEvent(e)) listener.onItemClick(child, rv.getChildAdapterPosition(child))
        // Never intercepts, so rows and scrolling still get every event.
        return false
    }
}
