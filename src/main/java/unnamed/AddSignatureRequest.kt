/*
 * Posts the given JSON signature query through the repository and returns its response when
 * invoked.
 */
package unnamed

import org.json.JSONObject

class AddSignatureRequest(
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> SignatureResponse {
    override suspend operator fun invoke(): SignatureResponse =
        viewModel.repository.postSignatureQuery(queries)
}
