/*
 * Suspend callable that sends the cancel query and picks the endpoint by pricing type.
 */
package unnamed

import org.json.JSONObject

class CancelBookCoroutine(
    private val pricingType: Int,
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> CancelResponse {

    override suspend fun invoke(): CancelResponse =
        if (pricingType == 1) {
            viewModel.getApiService().cancelPricingBook(queries)
        } else {
            viewModel.getApiService().cancel(queries)
        }
}
