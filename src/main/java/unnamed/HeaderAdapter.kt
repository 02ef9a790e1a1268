package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

// An adapter whose items are grouped under headers (one per header id) that StickyHeaderDecoration draws
interface HeaderAdapter<VH : RecyclerView.ViewHolder> {
    fun itemCount(): Int
    /**
     * Positions sharing an id sit under one header; a new id starts the next header.
     */
    fun getHeaderId(position: Int): Long
    fun createHeaderViewHolder(parent: ViewGroup): VH
    fun bindItem(holder: VH, position: Int)
}
