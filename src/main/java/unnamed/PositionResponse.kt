/*
 * Forwards the JSON queries to the repository's position request and returns its untyped, nullable
 * result.
 */
package unnamed

import org.json.JSONObject

class PositionResponse(private val viewModel: DriverMainViewModel,private val queries: JSONObject) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return viewModel.repository.getPosition(queries)
    }
}
