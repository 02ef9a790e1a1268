/*
 * A view model that sends three repository requests (flight info, directions and booking
 * acceptance) through launchRequest on viewModelScope and publishes each successful result to a
 * LiveData2 field for observers. Flight info and acceptance call showLoading first, every request
 * hides loading on success, and clearError runs on failure. Acceptance also updates and saves the
 * Book locally when the server answers 200. The remaining members read repository values directly.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class MarketPlaceDetailViewModel @Inject constructor() : BaseViewModel() {

    val flightInfoLiveData = LiveData2<FlightInfoResponse>()
    fun callSocketFlightInfo(ident: String?, departureTime: Long?, faFlightId: String?) {
        showLoading()
        val jsonObject = JSONObject()
        jsonObject.put("ident", ident)
        jsonObject.put("departuretime", departureTime)
        // faFlightID is sent only when non-null and non-empty, while ident and departuretime are
        // always put, even when null.
        if ( !faFlightId.isNullOrEmpty()){
            jsonObject.put("faFlightID", faFlightId)
        }
        launchRequest(viewModelScope, {
            // The JSON is flattened by jsonToHashMap, and the cast to HashMap<String, Any> is
            // unchecked.
            @Suppress("UNCHECKED_CAST") repository.getFlightInfo(jsonToHashMap(jsonObject) as HashMap<String, Any>)
        }, onSuccess = {
            hideLoading()
            flightInfoLiveData.value = it
        }, onError = {
            clearError()
        })
    }


    val directionsLiveData = LiveData2<ApiSuccess>()
    fun direction(context: Context, startPoint: String, endPoint: String) {
        launchRequest(viewModelScope, {
            getSessionTracker(context).directions(startPoint, endPoint, true, repository.getRoutingInfo())
        }, onSuccess = {
            hideLoading()
            if (it is ApiSuccess) {
                // A result that is not ApiSuccess is dropped, so directionsLiveData keeps its
                // previous value.
                directionsLiveData.value = it
            }
        }, onError = {
            clearError()
        })
    }

    val acceptBookLiveData = LiveData2<AcceptBookResponse>()
    fun acceptBook(book: Book, location: Location) {
        showLoading()
        val params = HashMap<String, Any>()
        // The !! throws before any request or loading state change when bookId is null.
        params["bookId"] = book.bookId!!
        // longitude first, then latitude
        params["geo"] = listOf(location.longitude, location.latitude)
        launchRequest(viewModelScope, {
            repository.acceptBooking(params)
        }, onSuccess = { acceptBookResponse ->
            hideLoading()
            if (acceptBookResponse.returnCode == 200) {
                // A reservation gets status 2 and stays unstarted, any other booking sets vehicle
                // category 1, starts the trip and gets status 3, and the response is posted
                // whatever its returnCode.
                if ((book.isReservation == true)) {
                    book.isStartTrip = false
                    book.status = 2
                } else {
                    repository.setVehicleCategory(1)
                    book.isStartTrip = true
                    book.status = 3
                }
                book.canceled = 0
                repository.saveBook(book)
            }
            acceptBookLiveData.value = acceptBookResponse
        }, onError = {
            clearError()
        })
    }


    /**
     * Each of these getters reads the repository on every access rather than caching a value.
     */
    val statusCode get() = repository.getIntervalMinutes()

    val isTripStarted get() = repository.isMapEnabled()

    val seatCount get() = repository.getGoogleAddress()

    val capacity get() = repository.getMaxCount()

    val distance get() = repository.distance
    val preferredLanguage get() = repository.getProvinceCode()

    fun hasPermission(seat: String?) = repository.isAddressVerified()

    fun isAllowed(service: String?) = repository.isDeliveryEnabled()

    val isOnline get() = repository.is24HourFormat()

    fun isEnabled(key: String?) = repository.isVibrationEnabled()

    val isRegistered get() = repository.isPaymentRequired().not()

    val isVerified get() = repository.isSplitEnabled()

    val isReady get() = repository.isSwitchMapEnabled()

    val mapZoomLevel get() = repository.getMapType()


}
