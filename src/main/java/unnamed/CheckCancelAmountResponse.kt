/*
 * Looks up the cancel amount for one booking's id through the repository and may return null; a
 * null bookId throws.
 */
package unnamed

class CheckCancelAmountResponse(private val viewModel: DriverMainViewModel, private val book: Book) : suspend () -> CancelAmountResponse? {
    override suspend fun invoke(): CancelAmountResponse? {
        return viewModel.repository.getCancelAmount(book.bookId!!)
    }
}
