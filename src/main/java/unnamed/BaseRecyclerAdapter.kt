/*
 * Abstract RecyclerView adapter that keeps its rows in one ArrayList, which getItemCount and
 * getItem read. The add, remove, update, replace and clear helpers change that list without
 * notifying the RecyclerView, so callers must send the notify call themselves.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

// RecyclerView adapter over a list the screen fills, updates and empties
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items = ArrayList<T>()

    val allItems: List<T> get() = items

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): T = items[position]

    fun isEmpty(): Boolean = items.isEmpty()

    fun addItem(item: T) {
        items.add(item)
    }

    fun addItems(list: Collection<T>) {
        items.addAll(list)
    }

    fun removeItem(item: Any?) {
        items.remove(item)
    }

    // Replaces the equal item in place
    fun updateItem(item: T) {
        // Items are matched by equals, and the first equal one is replaced; with no match nothing
        // changes.
        val index = items.indexOf(item)
        if (index >= 0) items[index] = item
    }

    fun replaceItems(list: Collection<T>) {
        items.clear()
        items.addAll(list)
    }

    fun clear() {
        items.clear()
    }
}
