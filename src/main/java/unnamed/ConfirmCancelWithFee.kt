package unnamed

// The driver accepted the cancellation fee: cancel the book
class ConfirmCancelWithFee(private val fragment: ConfirmedTripsFragment, private val bookId: String?, private val book: Book) : () -> Unit {
    /**
     * This runs as the confirm callback and does nothing when the fragment has no presenter.
     */
    override fun invoke() {
        fragment.presenter?.sendOtwDistance(bookId, book.pricingType)
    }
}
