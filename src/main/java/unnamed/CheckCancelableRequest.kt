/*
 * Suspend callable that asks the API service whether cancellation is possible and returns a
 * nullable response.
 */
package unnamed

class CheckCancelableRequest(
    private val viewModel: BooksViewModel
) : suspend () -> CheckCancelableResponse? {

    override suspend fun invoke(): CheckCancelableResponse? =
        viewModel.getApiService().callCheckCancelable()
}
