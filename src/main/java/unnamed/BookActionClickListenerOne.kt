/*
 * On click, passes the book with false to adapter.onItemClick unless its status is 0 or 1.
 */
package unnamed

import android.view.View

class BookActionClickListenerOne(val book: Book, val adapter: TripListAdapter) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (book.status != 0 && book.status != 1) {
            adapter.onItemClick.invoke(Pair(book, false))
        }
    }
}
