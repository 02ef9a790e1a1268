/*
 * Suspend callable that converts the JSON query into a map and requests the receipt with that map.
 */
package unnamed

import org.json.JSONObject

class ReceiptRequest(
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> ReceiptResult? {

    override suspend fun invoke(): ReceiptResult? =
        @Suppress("UNCHECKED_CAST") viewModel.getApiService().getReceipt(jsonToHashMap(queries) as HashMap<String, Any>)
}
