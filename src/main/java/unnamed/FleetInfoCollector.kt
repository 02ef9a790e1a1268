/*
 * Builds a vehicle pricing body from the fleet, vehicle type, corporate id and pricing type,
 * fetches fleet info with it, and emits the result, which may be null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FleetInfoCollector(
    private val fleetId: String,
    private val vehicleType: String,
    private val corporateId: String?,
    private val pricingType: Int,
    private val viewModel: BooksViewModel
) : suspend (FlowCollector<FleetInfoResponse?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<FleetInfoResponse?>) {

        val obj = RideRequestBuilder.buildVehiclePricingBody(
            fleetId = fleetId,
            vehicleType = vehicleType,
            corporateId = corporateId.orEmpty(),
            pricingType = pricingType
        )

        val r: FleetInfoResponse? = fetchWithErrorLogging {
            viewModel.repository.fetchFleetInfo(obj)
        }

        collector.emit(r)
    }
}
