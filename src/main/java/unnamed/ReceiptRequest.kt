package unnamed

import org.json.JSONObject

class ReceiptRequest(
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> ReceiptResult? {

    override suspend fun invoke(): ReceiptResult? =
        viewModel.getApiService().getReceipt(jsonToHashMap(queries))
}
