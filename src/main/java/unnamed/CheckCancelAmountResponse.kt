package unnamed

class CheckCancelAmountResponse(private val viewModel: DriverMainViewModel, private val book: Book) : suspend () -> CancelAmountResult? {
    override suspend fun invoke(): CancelAmountResult? {
        return viewModel.repository.getCancelAmount(book.bookId)
    }
}
