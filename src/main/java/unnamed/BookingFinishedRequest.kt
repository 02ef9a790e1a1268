/*
 * Fetches the finished-booking data for the given trip id from the repository when invoked.
 */
package unnamed

class BookingFinishedRequest(
    private val viewModel: BooksViewModel,
    private val tripId: String
) : suspend () -> Trip {
    override suspend operator fun invoke(): Trip =
        viewModel.repository.getBookingsFinished(tripId)
}
