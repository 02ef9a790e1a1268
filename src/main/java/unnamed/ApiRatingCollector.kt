/*
 * Sends a star rating and comment for a booking through the repository, showing the loading state
 * around the call, and emits the response, which may be null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class ApiRatingCollector(
    private val bookId: String,
    private val rating: Float,
    private val comment: String,
    private val viewModel: BooksViewModel
) : suspend (FlowCollector<RatingResponse?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<RatingResponse?>) {

        val params = hashMapOf<String, Any?>(
            "bookId" to bookId,
            "stars" to rating,
            "comment" to comment
        )

        viewModel.showLoading()
        val r: RatingResponse? = fetchWithErrorLogging {
            viewModel.repository.rateCustomer(org.json.JSONObject(params))
        }
        viewModel.hideLoading()

        // Emitted even when null, so collectors must handle a missing response.
        collector.emit(r)
    }
}
