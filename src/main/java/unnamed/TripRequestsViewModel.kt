package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class TripRequestsViewModel @Inject constructor() : BaseViewModel()
{
    fun loadTrips(page: Int, limit: Int, model: RouteModel)
    {
        launchSafely(

            viewModelScope, {

                repository.fetchTrips(
                    page = page,
                    limit = limit,
                    keyword = model.routeId ?: "",
                    infoId = model.routeNumber ?: 0)

            }, trips::setValue, onError = { this.clearError() }
        )
    }

    fun getVehicleCapacity(): Int
    {
        return repository.getCapacityForType(repository.currentTripDetails()?.vehicleType)
    }

    fun isAvailable(): Boolean { return repository.checkAvailable() }
    val trips = LiveData2<List<Trip>>()
}
