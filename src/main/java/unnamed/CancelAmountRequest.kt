/*
 * Suspend callable that asks the API service for the cancel amount of one book.
 */
package unnamed

class CancelAmountRequest(
    private val viewModel: BooksViewModel,
    private val book: Book
) : suspend () -> CancelAmountResponse? {

    /**
     * The `!!` throws if the book has no ID.
     */
    override suspend fun invoke(): CancelAmountResponse? =
        viewModel.getApiService().getCancelAmount(book.bookId!!)
}
