/*
 * Builds a query map holding the book ID, fetches that book's status through the view model with
 * error logging and emits the result.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class BookStatusFlow(
    private val bookId: String,
    private val viewModel: BooksViewModel
) : suspend (FlowCollector<BookStatusResponse?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<BookStatusResponse?>) {
        // パラメータの構築
        val queries = HashMap<String, Any>()
        queries["bookId"] = bookId

        // The fetched value goes to the collector as is, so collectors can receive null.
        val response = fetchWithErrorLogging({ viewModel.bookStatusRequest(queries) })

        // データを発行
        collector.emit(response)
    }
}
