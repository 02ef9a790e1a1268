package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class ScheduleDetailViewModel @Inject constructor() : BaseViewModel() {
    val tripDetail = LiveData2<BookState>()
    val groupDetail = LiveData2<GroupBooking>()
    val startTripResult = LiveData2<TripStartResponse>()
    val tripError = LiveData2<ApiException>()
    val routeResult = LiveData2<RouteInfo>()
    val warnings = LiveData2<ArrayList<String>>()
    val phoneInfo = LiveData2<PhoneInfo>()
    val acceptedTrip = LiveData2<BookState>()
    val errorEvent = LiveData2<ApiException>()
    val groupBookings = LiveData2<GroupBookingsResponse>()
    val tripCount: Int get() = repository.getTripCount()
    val tripCode: String get() = repository.getTripCode()
    val driverName: String get() = repository.getDriverName()
    val customerName: String get() = repository.getCustomerName()
    val pendingCount3: Int get() = repository.getPendingCount()
    val pickupAddress: String get() = repository.getPickupAddress()
    val isOffline: Boolean get() = repository.isOffline()
    val isStarted: Boolean get() = repository.isStarted()
    val hasRoute: Boolean get() = repository.hasRoute()
    val isAcceptable: Boolean get() = repository.isAcceptable()
    val isCancelable: Boolean get() = repository.canCancel()
    val isTracking: Boolean get() = repository.isTracking()
    val isAvailable: Boolean get() = repository.isAvailable()
    val isTripAssigned: Boolean get() = repository.hasAssignedTrip()
    val isEnabled: Boolean get() = repository.isEnabled()
    val isPendingSync: Boolean get() = !repository.hasPendingSync(true)
    val hasPayment: Boolean get() = repository.hasPayment()

    val fareText: String
        get() {
            val list: List<CreditWalletAmount>? = repository.getCurrencyLimits()
            return if (list != null && list.isNotEmpty()) {
                CurrencyFormatter.formatAmount(list[0].currencyISO, list[0].value)
            } else {
                ""
            }
        }

    fun acceptTrip(tripId: String) {
        val map: HashMap<String, Any> = HashMap()
        map["tripId"] = tripId
        launchSafely(
            viewModelScope,
            block = { repository.acceptTrip(map) },
            onSuccess = { acceptedTrip.setValue(it) },
            onError = { if (it is ApiException) errorEvent.setValue(it) else clearError() }
        )
    }

    fun loadWarnings() {
        val list: ArrayList<String> = ArrayList()
        val warningText: String? = repository.getWarningText()
        if (!warningText.isNullOrEmpty()) {
            list.add(warningText)
        }
        warnings.setValue(list)
    }

    fun loadTripDetail(id: String) {
        launchSafely(
            viewModelScope,
            block = { repository.fetchTripDetail(id) },
            onSuccess = { bookState ->
                repository.setLastTripId(bookState.tripId!!)
                repository.saveTrip(bookState)
                tripDetail.setValue(bookState)
            },
            onError = {
                clearError()
                tripDetail.clear()
            }
        )
    }

    fun loadGroupDetail(groupId: String, location: Location?) {
        val map: HashMap<String, Any> = HashMap()
        map["groupId"] = groupId
        if (location != null) {
            // coordinates as [longitude, latitude]
            map["geo"] = doubleArrayOf(location.longitude, location.latitude)
        }
        launchSafely(
            viewModelScope,
            block = { repository.fetchGroupDetail(map) },
            onSuccess = { detail ->
                repository.setLastGroupId(groupId)
                repository.saveGroups(arrayListOf(detail))
                groupDetail.setValue(detail)
            },
            onError = { clearError() }
        )
    }

    fun postPhoneInfo(phone: String, countryCode: String?, osCountry: String?) {
        phoneInfo.setValue(PhoneInfo(phone, countryCode, osCountry))
    }

    fun getTripSchedule(id: String): List<Booking2> = repository.getTripSchedules(id)

    fun getGroupSchedule(groupId: String): List<Booking2> = repository.getGroupSchedules(groupId)

    fun displayRoute(
        context: Context,
        start: String,
        end: Array<String>,
    ) {
        launchSafely(
            viewModelScope,
            block = { getSessionTracker(context).fetchRoute(start, end, true, repository.getApiKeyForMap()) },
            onSuccess = { result ->
                if (result is RouteInfo) {
                    routeResult.setValue(result)
                } else if (result is ApiError2) {
                    if (result.code == 1) {
                        setSessionTracker(null)
                        fetchMapToken()
                    } else {
                        clearError()
                    }
                }
            }
        )
    }

    fun startGroupBookings(groupId: String, location: Location?) {
        val map: HashMap<String, Any> = HashMap()
        map["groupId"] = groupId
        if (location != null) {
            // coordinates as [longitude, latitude]
            map["geo"] = doubleArrayOf(location.longitude, location.latitude)
        }
        launchSafely(
            viewModelScope,
            block = { repository.fetchGroupBookings(map) },
            onSuccess = { response ->
                clearLoading()
                if (response.returnCode == 1) {
                    val group = response.group
                    repository.updateGroupStatus(groupId, 3)
                    if (group != null) {
                        repository.saveGroups(arrayListOf(response.group))
                    }
                }
                groupBookings.setValue(response)
            },
            onError = { clearError() }
        )
    }

    fun getTripById(id: String): BookState {
        return repository.getTripById(id)
    }

    fun startTrip(tripId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("tripId", tripId)
        launchSafely(
            viewModelScope,
            block = { repository.postTripStart(jsonObject) },
            onSuccess = { response ->
                val code = response.code
                if (code != null && code == 1) {
                    repository.updateTripStatus(tripId, 3)
                    repository.setTripStatus(tripId, BookState.BookStatus.STARTED)
                    startTripResult.setValue(response)
                } else {
                    val info = response.info
                    tripError.setValue(info)
                }
            },
            onError = {
                if (it is ApiException) tripError.setValue(it) else clearError()
            }
        )
    }

    class PhoneInfo(var phone: String, val code: String?, val region: String?)
}
