/*
 * On click, always passes the book with false to the adapter's onDeleteClick.
 */
package unnamed

import android.view.View

class BookOpenClickListener(private val adapter: TripListAdapter, val book: Book) : Function1<View, Unit> {
    override fun invoke(it: View) {
        adapter.onDeleteClick.invoke(Pair(book, false))
    }
}
