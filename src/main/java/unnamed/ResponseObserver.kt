/*
 * Passes a route response into the view model. A success goes to routeResults when from is 0 and
 * to alternateRoutes otherwise, paired with the booking id.
 */
package unnamed

class ResponseObserver(
    private val from: Int,
    private val viewModel: BooksViewModel,
    private val bookId: String
) : (RouteResponse) -> Unit {

    override fun invoke(response: RouteResponse) {

        when (response) {

            is ApiSuccess -> {
                if (from == 0) {
                    viewModel.routeResults.value = Pair(bookId, response)
                } else {
                    viewModel.alternateRoutes.value = Pair(bookId, response)
                }
            }

            is ApiError2 -> {
                // Only error code 1 resets the booking state and reports the failure; other errors
                // and response types are ignored.
                if (response.code == 1) {
                    viewModel.resetBookState(null)
                    viewModel.onRequestFailed()
                }
            }

            else -> { /* ignore */
            }
        }
    }
}
