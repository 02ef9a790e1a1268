/*
 * Cancels an intercity trip by id through fetchWithErrorLogging and emits the response. On code 1,
 * the trip and the book stored under that same id are removed first.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class CancelIntercityCoroutine(
    private val tripId: String,
    private val viewModel: DriverMainViewModel,
) : suspend (FlowCollector<CancelTripResponse?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CancelTripResponse?>) {
        val queries = JSONObject().also {
            it.put("tripId", tripId)
        }

        val response = fetchWithErrorLogging(CancelIntercitySuspend(viewModel, queries))
        // A null response clears the error and returns without emitting, so the collector gets no
        // value.
        if (response == null) {
            viewModel.clearError()
            return
        }

        if (response.code == 1) {
            viewModel.repository.removeTrip(tripId)
            viewModel.repository.removeBook(tripId)
        }
        collector.emit(response)
    }
}
