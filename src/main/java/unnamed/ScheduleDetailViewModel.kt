/*
 * Backs a screen that shows the detail of one scheduled trip or group booking. Every setting
 * getter queries the repository on each call, so the values are never cached here. Each network
 * action runs through launchRequest in viewModelScope and posts its outcome to one of the
 * LiveData2 fields. Successful trip and group loads are saved to the repository before they are
 * published. Failures either go to a dedicated error field or only trigger clearError.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class ScheduleDetailViewModel @Inject constructor() : BaseViewModel() {
    val tripData = LiveData2<Trip>()
    val groupBookingData = LiveData2<GroupBooking>()
    val acceptResult = LiveData2<StartJobResponse>()
    val startError = LiveData2<ApiError>()
    val routeData = LiveData2<ApiSuccess>()
    val phonesData = LiveData2<ArrayList<String>>()
    val contactData = LiveData2<PhoneInfo>()
    val acceptedTrip = LiveData2<Trip>()
    val acceptError = LiveData2<ApiError>()
    val startGroupResult = LiveData2<GroupBookingResponse>()
    /**
     * These are computed getters, so each read asks the repository again and reflects its current
     * value.
     */
    val tripCount: Int get() = repository.getGoogleAddress()
    val customerName: String? get() = repository.getFounderFundUrl()
    val isStarted: Boolean get() = repository.isSplitEnabled()
    val isAcceptable: Boolean get() = repository.is24HourFormat()
    val isTracking: Boolean get() = repository.isPrivateMode()
    /**
     * This is true exactly when isSoundEnabled() returns false.
     */
    val isAvailable: Boolean get() = !repository.isSoundEnabled()
    val isTripAssigned: Boolean get() = repository.isDrvCallPaxBookConfirmReservation()
    val isEnabled: Boolean get() = repository.isPassengerCallVoipEnabled()

    /**
     * Several functions below only return the properties above, so a function and its property
     * always agree.
     */
    fun isMaskedCallEnabled(): Boolean = isTripAssigned
    fun getPhoneNumber(): String? = repository.getCompanyAddress()
    fun isContactOptionsEnabled(): Boolean = isEnabled
    fun getContactOptions(): Boolean = isTracking
    fun isHelpCentreEnabled(): Boolean = repository.isDriverCallCcVoipEnabled()
    fun getHelpCentreTitle(): String? = repository.getSipCallCC()
    fun getHelpCentreOptions(): Boolean = repository.isDriverCallCcMobileEnabled()
    fun isMapNightMode(): Boolean = repository.isSwitchMapEnabled()
    fun isMyLocationEnabled(): Boolean = repository.isMapEnabled()
    fun getMapProvider(): Int = repository.getMapType()
    fun getDistanceUnit(): String? = repository.getProvinceCode()
    fun isShowFareWithoutPromo(): Boolean = isStarted
    fun isHideFare(): Boolean = isAvailable
    fun getDateFormat(): Boolean = isAcceptable
    /**
     * This negates shouldShowDialog(true).
     */
    fun isFaceMaskRequired(): Boolean = !repository.shouldShowDialog(true)
    fun getErrorConfig(key: String): KeyValueItem? = findByKey(key)
    fun getFleetName(): String? = repository.getCompanyName()
    fun getDriverName(): String = getFullName()

    // The minimum driver balance a trip needs, in the driver's currency
    val requiredBalance: String
        get() = CurrencyFormatter.format(repository.getDefaultCurrency()?.iso, repository.getMinimumBalance() ?: 0.0)

    /**
     * An ApiError goes to acceptError; any other failure only calls clearError, and nothing is
     * posted to acceptedTrip.
     */
    fun acceptTrip(tripId: String) {
        val map: HashMap<String, Any> = HashMap()
        map["tripId"] = tripId
        launchRequest(
            viewModelScope,
            block = { repository.acceptTrip(map) },
            onSuccess = { acceptedTrip.setValue(it) },
            onError = { if (it is ApiError) acceptError.setValue(it) else clearError() }
        )
    }

    /**
     * The list holds at most one number, and an empty list is still posted when the masked number
     * is null or empty.
     */
    fun loadPhones() {
        val list: ArrayList<String> = ArrayList()
        val warningText: String? = repository.getMaskedPhoneNumber()
        if (!warningText.isNullOrEmpty()) {
            list.add(warningText)
        }
        phonesData.setValue(list)
    }

    /**
     * The trip is saved before tripData is set; any failure calls clearError and also clears
     * tripData.
     */
    fun loadTrip(id: String) {
        launchRequest(
            viewModelScope,
            block = { repository.getTripDetail(id) },
            onSuccess = { trip ->
                repository.saveTrip(trip)
                tripData.setValue(trip)
            },
            onError = {
                clearError()
                tripData.clear()
            }
        )
    }

    fun loadGroupBooking(groupId: String, location: Location?) {
        val map: HashMap<String, Any> = HashMap()
        map["groupId"] = groupId
        // Without a location, the request carries no geo key at all.
        if (location != null) {
            // coordinates as [longitude, latitude]
            map["geo"] = doubleArrayOf(location.longitude, location.latitude)
        }
        // The single detail is wrapped in a one-element list for saveRecords.
        launchRequest(
            viewModelScope,
            block = { repository.getGroupBooking(map) },
            onSuccess = { detail ->
                repository.saveRecords(arrayListOf(detail))
                groupBookingData.setValue(detail)
            },
            onError = { clearError() }
        )
    }

    /**
     * The values map by position: voipId becomes title and psgName becomes label.
     */
    fun postPhoneInfo(phone: String, voipId: String?, psgName: String?) {
        contactData.setValue(PhoneInfo(phone, voipId, psgName))
    }

    /**
     * orEmpty turns a null result from the repository into an empty list.
     */
    fun getTripSchedule(id: String): List<Book> = repository.getTripBooks(id).orEmpty()

    fun getGroupSchedule(groupId: String): List<Book> = repository.getBooksByGroup(groupId).orEmpty()

    /**
     * These only delegate to the schedule lookups above.
     */
    fun getTripBookings(id: String): List<Book> = getTripSchedule(id)

    fun getGroupBookings(groupId: String): List<Book> = getGroupSchedule(groupId)

    fun loadRoute(
        context: Context,
        start: String,
        end: Array<String>,
    ) {
        // A result that is neither ApiSuccess nor ApiError2 posts nothing.
        launchRequest(
            viewModelScope,
            block = { getSessionTracker(context).directionsWithWaypoints(start, end, true, repository.getRoutingInfo()) },
            onSuccess = { result ->
                if (result is ApiSuccess) {
                    routeData.setValue(result)
                } else if (result is ApiError2) {
                    // For code 1, this drops the session tracker and calls getMapToken; the route
                    // is not requested again here.
                    if (result.code == 1) {
                        sessionTracker = null
                        getMapToken()
                    } else {
                        clearError()
                    }
                }
            }
        )
    }

    fun startGroupTrip(groupId: String, location: Location?) {
        val map: HashMap<String, Any> = HashMap()
        map["groupId"] = groupId
        if (location != null) {
            // coordinates as [longitude, latitude]
            map["geo"] = doubleArrayOf(location.longitude, location.latitude)
        }
        // hideLoading runs first, and the response is posted whatever its returnCode, so observers
        // must check the code themselves.
        launchRequest(
            viewModelScope,
            block = { repository.startGroupBookings(map) },
            onSuccess = { response ->
                hideLoading()
                if (response.returnCode == 1) {
                    val group = response.group
                    // The group count and the group record are updated only when returnCode is 1.
                    repository.setGroupCount(groupId, 3)
                    // A successful response may carry no group, in which case only the count is
                    // updated.
                    if (group != null) {
                        repository.saveRecords(arrayListOf(group))
                    }
                }
                startGroupResult.setValue(response)
            },
            onError = { clearError() }
        )
    }

    fun getTripById(id: String): Trip? {
        return repository.getTripById(id)
    }

    /**
     * With returnCode 1, the trip is marked STARTED locally before acceptResult is posted. Any
     * other code, for example 4, goes to postError with "startTripIntercity: returnCode 4", and
     * acceptResult stays unset.
     */
    fun startTrip(tripId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("tripId", tripId)
        launchRequest(
            viewModelScope,
            block = { repository.startTripIntercity(jsonObject) },
            onSuccess = { response ->
                if (response.returnCode == 1) {
                    repository.updateTripStatus(tripId, Trip.BookStatus.STARTED)
                    acceptResult.setValue(response)
                } else {
                    postError(AppException("startTripIntercity: returnCode ${response.returnCode}"))
                }
            },
            onError = {
                if (it is ApiError) startError.setValue(it) else clearError()
            }
        )
    }

    /**
     * Only phone can be reassigned after construction.
     */
    class PhoneInfo(var phone: String, val title: String?, val label: String?)
}
