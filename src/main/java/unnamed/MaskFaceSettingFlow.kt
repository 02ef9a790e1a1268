/*
 * Emits the fleet's face-mask authentication setting for a location. It builds a geo query,
 * fetches through the error-logging wrapper, saves the result in the repository, then emits it; a
 * null response emits nothing.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

class MaskFaceSettingFlow(private val location : Location,private val viewModel: DriverMainViewModel) : suspend (FlowCollector<FleetInfo.FaceMaskAuth>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<FleetInfo.FaceMaskAuth>) {
        // Longitude comes before latitude in the geo list.
        val queries = hashMapOf<String, Any>("geo" to listOf(location.longitude, location.latitude))
        val response = fetchWithErrorLogging { MaskFaceSettingResponse(viewModel, queries).invoke() }
        if (response != null) {
            viewModel.repository.saveFaceMaskAuth(response)
            collector.emit(response)
        }
    }
}
