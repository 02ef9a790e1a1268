/*
 * Calls onNoShow with the fragment's bookId, tripId and captured location; does nothing without a
 * presenter.
 */
package unnamed

import android.location.Location

class SendLocationAction(private val fragment: BookDetailFragment2, private val location: Location) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            presenter?.onNoShow(bookId, tripId, location)
        }
    }
}
