/*
 * Wraps the repository's intercity trip cancel call, with fixed JSON queries, as a no-argument
 * suspend function.
 */
package unnamed

import org.json.JSONObject

internal class CancelIntercitySuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: JSONObject,
) : suspend () -> CancelTripResponse? {
    override suspend fun invoke(): CancelTripResponse? =
        viewModel.repository.cancelTripIntercity(queries)
}
