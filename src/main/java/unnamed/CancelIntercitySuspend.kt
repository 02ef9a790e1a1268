package unnamed

import org.json.JSONObject

internal class CancelIntercitySuspend(
    private val viewModel: DriverMainViewModel,
    private val queries: JSONObject,
) : suspend () -> CancelResultEvent? {
    override suspend fun invoke(): CancelResultEvent? =
        viewModel.repository.cancelTripIntercity(queries)
}
