package unnamed

import android.view.View

// Accept on a group offer row
class AcceptClickHandler(private val adapter: BookOfferAdapter, private val book: Book) : (View) -> Unit {
    /**
     * The tapped view is not used; only the row's book goes to the adapter.
     */
    override fun invoke(view: View) = adapter.onAcceptClick(book)
}
