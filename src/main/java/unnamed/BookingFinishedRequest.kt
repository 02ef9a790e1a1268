package unnamed

class BookingFinishedRequest(
    private val viewModel: BooksViewModel,
    private val tripId: String
) : suspend () -> BookState {
    override suspend operator fun invoke(): BookState =
        viewModel.repository.fetchBookingFinished(tripId)
}
