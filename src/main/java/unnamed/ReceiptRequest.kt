package unnamed

import org.json.JSONObject

class ReceiptRequest(
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> ReceiptResponse? {

    override suspend fun invoke(): ReceiptResponse? =
        viewModel.getApiService().getReceipt(queries)
}
