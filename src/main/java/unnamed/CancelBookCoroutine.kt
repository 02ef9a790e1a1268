package unnamed

import org.json.JSONObject

class CancelBookCoroutine(
    private val pricingType: Int,
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> Any? {

    override suspend fun invoke(): Any? =
        if (pricingType == 1) {
            viewModel.getApiService().cancelBookPostPaid(queries)
        } else {
            viewModel.getApiService().cancelBookPrePaid(queries)
        }
}
