/*
 * Drives a preferred intercity trip flow. It searches routes between two points, fetches the
 * chosen route's details and pickup zone, then submits the trip as an offer. Each call goes
 * through launchRequest on viewModelScope and reports through its own LiveData2, which the screen
 * reads through the getters. selectedRoute, lastRoute and stepState carry progress between calls.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class PreferredViewModel @Inject constructor() : BaseViewModel() {

    var selectedRoute: RouteModel? = null
    private val routesLiveData = LiveData2<List<RouteModel>>()
    private val pickupZoneResult = LiveData2<IntercityZone>()
    private val routeDetailResult = LiveData2<RouteDetails>()
    private val tripErrorMessage = LiveData2<String>()
    private val createTripResult = LiveData2<OfferResponse>()
    private val stepState = LiveData2<Int>()
    /**
     * Departure and arrival of the most recent searchRoute call, set even if that search then
     * fails.
     */
    var lastRoute : Pair<String,String>? = null

    fun getErrorMessageLiveData(): LiveData2<String> {
        return tripErrorMessage
    }

    fun getCreateTripLiveData(): LiveData2<OfferResponse> {
        return createTripResult
    }

    fun getRoutesLiveData(): LiveData2<List<RouteModel>> {
        return routesLiveData
    }

    /**
     * The body always has tripType "preferred". On success the returned trip, if present, is saved
     * through the repository before the response is posted.
     */
    fun createPreferredTrip(time: String, seats: Int, routeId: String, routeNumber: Int, date: String) {
        val body = HashMap<String, Any>()
        body["routeId"] = routeId
        body["routeNumber"] = routeNumber
        body["date"] = date
        body["time"] = time
        body["seats"] = seats
        body["tripType"] = "preferred"
        showLoading()
        launchRequest(viewModelScope,
            block = { repository.submitOffer(body) },
            onSuccess = {
                hideLoading()
                it.trip?.let { trip -> repository.saveTrip(trip) }
                createTripResult.value = it
            },
            onError = {
                hideLoading()
                if (it is ApiError) {
                    // Only ApiError carries a code for the screen. Any other failure just clears
                    // the error and posts no message.
                    tripErrorMessage.value = it.code
                } else {
                    clearError()
                }
            }
        )
    }

    /**
     * A missing vehicle passes a null type to getCapacityForType.
     */
    fun getMaxSeats(): Double {
        val vehicle = repository.vehicle?.vehicleType
        return repository.getCapacityForType(vehicle).toDouble()
    }

    fun getMaxDays(): Int {
        // Falls back to 0 when settings or the range are absent.
        return repository.generalSetting?.intercityTripTimeRange?.toInt() ?: 0
    }

    fun loadPickupZone(geo: String) {
        launchRequest(viewModelScope,
            block = { repository.getIntercityZoneName(geo) },
            onSuccess = {
                hideLoading()
                pickupZoneResult.value = it
            },
            onError = {
                hideLoading()
                pickupZoneResult.call()
            })
    }

    fun loadRouteDetail(model: RouteModel) {
        // The model must have both routeId and routeNumber set, or the !! calls throw inside the
        // block.
        launchRequest(viewModelScope,
            block = { repository.getRouteDetail(model.routeId!!,model.routeNumber!!,"preferred") },
            onSuccess = {
                routeDetailResult.value = it
            },
            onError = {
                clearError()
                routeDetailResult.call()
            })
    }

    fun getRouteDetailLiveData(): LiveData2<RouteDetails> {
        return routeDetailResult
    }

    fun getPickupZoneLiveData(): LiveData2<IntercityZone> {
        return pickupZoneResult
    }

    fun getServiceTime(): Double? {
        return repository.intercityTripTimeRange
    }

    fun getDistanceUnit(): String? {
        return repository.provinceCode
    }

    fun getWorkingTime(): Pair<String?, String?> {
        return repository.paymentPairs ?: Pair(null, null)
    }

    fun getStepLiveData(): LiveData2<Int> {
        return stepState
    }

    fun selectRoute(item: RouteModel?) {
        // A null item leaves the previously selected route in place.
        item?.let {
            selectedRoute = it
        }
        // The step advances to 1 even when item is null.
        stepState.value = 1
    }

    fun resetStep() {
        stepState.value = 0
    }

    fun isPreferredEnabled(): Boolean {
        return repository.is24HourFormat()
    }

    fun searchRoute(departure: String, arrival: String) {
        // lastRoute is assigned inside the request block, so it records the pair once the request
        // starts, whatever the result.
        launchRequest(viewModelScope,
            block = {
                lastRoute = Pair(departure,arrival)
                repository.searchRoute(departure, arrival)
            },
            onSuccess = {
                routesLiveData.value = it
            },
            onError = {
                clearError()
                routesLiveData.call()
            })
    }
}
