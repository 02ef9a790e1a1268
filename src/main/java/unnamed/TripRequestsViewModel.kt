/*
 * View model that loads a page of trips for a route into the trips live data, and exposes vehicle
 * capacity and availability from the repository.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class TripRequestsViewModel @Inject constructor() : BaseViewModel()
{
    fun loadTrips(page: Int, limit: Int, model: RouteModel)
    {
        launchRequest(

            viewModelScope, {

                // A null route id is sent as an empty string and a null route number as zero.
                repository.getTripList(
                    page = page,
                    limit = limit,
                    routeId = model.routeId ?: "",
                    routeNumber = model.routeNumber ?: 0)

            }, trips::setValue, onError = { this.clearError() }
        )
    }

    fun getVehicleCapacity(): Int
    {
        return repository.getCapacityForType(repository.vehicle?.vehicleType)
    }

    fun isAvailable(): Boolean { return repository.checkAvailable() }
    val trips = LiveData2<List<Trip>>()
}
