package unnamed

import androidx.recyclerview.widget.RecyclerView

// How a list lays out its items, for decorations that draw beside them
interface LayoutOrientationProvider {
    fun getOrientation2(recyclerView: RecyclerView): Int
    fun isReverseLayout(recyclerView: RecyclerView): Boolean
}
