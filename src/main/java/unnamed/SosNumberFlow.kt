/*
 * Looks up the emergency status for a coordinate pair. On a non-null result it stores the SOS
 * phone number through the API service, then emits the result, including null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray
import org.json.JSONObject

class SosNumberFlow(
    private val lng: Double,
    private val lat: Double,
    private val viewModel: BooksViewModel
) : suspend (FlowCollector<EmergencyStatus?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<EmergencyStatus?>) {
        // 座標パラメータ構築
        val objects = JSONObject()
        // Longitude comes before latitude, so lng 139.7 and lat 35.6 give geo [139.7, 35.6].
        val coordinates = arrayListOf(lng, lat)
        objects.put("geo", JSONArray(coordinates))

        val result = fetchWithErrorLogging({ viewModel.sosNumberRequest(objects) })

        // 成功時の保存処理
        result?.let { sos ->
            viewModel.getApiService().setPhoneNumber(sos.sosPhoneNumber)
        }

        collector.emit(result)
    }
}
