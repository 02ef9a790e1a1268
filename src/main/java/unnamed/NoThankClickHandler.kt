package unnamed

import android.view.View

// "No thanks" on a group offer row
class NoThankClickHandler(private val adapter: BookOfferAdapter, private val book: Book) : (View) -> Unit {
    /**
     * Each row gets its own handler, bound to that row's book.
     */
    override fun invoke(view: View) = adapter.noThanks(book)
}
