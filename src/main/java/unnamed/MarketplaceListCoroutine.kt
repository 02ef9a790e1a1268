/*
 * Loads the booking marketplace list for a time pair, location and zones, and emits the response
 * or null to the collector. The vehicle type and the texts of enabled service and additional
 * options are put into a query built by RideRequestBuilder. That query is fetched through
 * fetchWithErrorLogging, and the loading indicator is then hidden.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

internal class MarketplaceListCoroutine(
    private val time: Pair<String, String>,
    private val viewModel: DriverMainViewModel,
    private val mCurrentSetting: FilterModel2,
    private val location: Location,
    private val zones: List<String>,
) : suspend (FlowCollector<MarketplaceResponse?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<MarketplaceResponse?>) {
        // An empty first time value emits null at once, with no request and without hiding the
        // loading indicator.
        if (time.first.isEmpty()) {
            collector.emit(null)
            return
        }

        // A missing vehicle or vehicle type is sent as an empty string.
        val carID = viewModel.repository.getVehicle()?.vehicleType ?: ""
        // Option filters are sent only when parcel, food or mart is enabled; otherwise both lists
        // are null.
        val serviceArr = if (viewModel.isParcelEnabled() || viewModel.isFoodEnabled() || viewModel.isMartEnabled()) {
            mCurrentSetting.arrayServices.filter {
                it.enable == true
            }.map {
                it.text
            }
        } else {
            null
        }
        val addlArr = if (viewModel.isParcelEnabled() || viewModel.isFoodEnabled() || viewModel.isMartEnabled()) {
            mCurrentSetting.arrayAddl.filter {
                it.enable == true
            }.map {
                it.text
            }
        } else {
            null
        }
        val queries = RideRequestBuilder.buildBookingRequestQuery(
            carID,
            location,
            zones,
            time,
            serviceArr,
            addlArr,
        )

        val response = fetchWithErrorLogging(MarketplaceListSuspend(viewModel, queries))
        viewModel.hideLoading()
        // The error is cleared on a null response, but null is still emitted.
        if (response == null) {
            viewModel.clearError()
        }
        collector.emit(response)
    }
}
