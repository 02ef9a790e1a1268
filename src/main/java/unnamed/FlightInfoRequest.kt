/*
 * Converts the JSON query into a map and requests flight info with it from the repository.
 */
package unnamed

import org.json.JSONObject

class FlightInfoRequest(
    private val viewModel: BooksViewModel,
    private val queries: JSONObject
) : suspend () -> FlightInfoResponse {
    override suspend operator fun invoke(): FlightInfoResponse =
        @Suppress("UNCHECKED_CAST") viewModel.repository.getFlightInfo(jsonToHashMap(queries) as HashMap<String, Any>)
}
