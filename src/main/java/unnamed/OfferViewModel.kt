package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

// Intercity offer screens (ScheduleActivity, CalendarActivity): a route's schedule and the driver's offer on a date and time
class OfferViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Set to null when a load fails.
     */
    val routeLiveData = LiveData2<RouteDetails?>()
    val offerLiveData = LiveData2<OfferResponse>()
    val errorLiveData = LiveData2<String?>()

    fun loadRoute(route: RouteModel) {
        showLoading()
        // Throws if routeId is null; a missing routeNumber is sent as 0. A failed load clears the
        // error and sets the route to null.
        launchRequest(viewModelScope, { repository.getRouteDetail(route.routeId!!, route.routeNumber ?: 0, "schedule") },
            onSuccess = { hideLoading(); routeLiveData.value = it },
            onError = { hideLoading(); clearError(); routeLiveData.value = null })
    }

    fun submitOfferRequest(routeId: String, routeNumber: Int, date: String, time: String) {
        val body = hashMapOf<String, Any>("routeId" to routeId, "routeNumber" to routeNumber, "date" to date, "time" to time)
        showLoading()
        // On success the returned trip is saved locally before observers hear of the offer.
        launchRequest(viewModelScope, { repository.submitOffer(body) },
            onSuccess = {
                hideLoading()
                it.trip?.let { trip -> repository.saveTrips(listOf(trip)) }
                offerLiveData.value = it
                errorLiveData.value = it.code
            },
            onError = { hideLoading(); postError(it) })
    }

    fun getDistanceUnit(): String? = repository.getProvinceCode()

    // Days after today the offer calendar shows: the fleet's intercity trip time range
    fun getDaysCount(): Int = repository.getGeneralSetting()?.intercityTripTimeRange?.toInt() ?: 0

    // The loaded route's price per seat (the direction the screen shows), and whether its booked departures block a time
    private val routeSetting get() = routeLiveData.value?.let { if (it.routeNumber != 1) it.routeTwoSetting else it.routeOneSetting }

    /**
     * Only the first price entry counts; 0.0 when no route, setting or price is loaded.
     */
    fun getMinimumPrice(): Double = routeSetting?.pricePerSeat?.firstOrNull()?.value ?: 0.0

    /**
     * True only for a loaded route with at least one departure.
     */
    fun isLimitsEnabled(): Boolean = routeLiveData.value?.departure?.isNotEmpty() == true
}
