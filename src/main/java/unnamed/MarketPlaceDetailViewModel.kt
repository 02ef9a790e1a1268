package unnamed

import android.content.Context
import android.location.Location
import javax.inject.Inject
import org.json.JSONObject

class MarketPlaceDetailViewModel @Inject constructor() : BaseViewModel() {

    val flightInfoLiveData = LiveData2<FlightInfoResponse>()
    fun callSocketFlightInfo(ident: String?, departureTime: Long?, faFlightId: String?) {
        showLoading()
        val jsonObject = JSONObject()
        jsonObject.put("ident", ident)
        jsonObject.put("departuretime", departureTime)
        if ( !faFlightId.isNullOrEmpty()){
            jsonObject.put("faFlightID", faFlightId)
        }
        launchRequest(viewModelScope, {
            repository.getFlightInfo(jsonObject)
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
            getSessionTracker(context).directions(startPoint, endPoint, true, repository.getApiKey())
        }, onSuccess = {
            hideLoading()
            if (it is ApiSuccess) {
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
        params["bookId"] = book.bookId!!
        // longitude first, then latitude
        params["geo"] = listOf(location.longitude, location.latitude)
        launchRequest(viewModelScope, {
            repository.postAcceptBook(params)
        }, onSuccess = { acceptBookResponse ->
            hideLoading()
            if (acceptBookResponse.returnCode == 200) {
                if ((book.isReservation == true)) {
                    book.startTrip = false
                    book.status = 2
                } else {
                    repository.setTripState(1)
                    book.startTrip = true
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


    val statusCode get() = repository.statusCode

    val isTripStarted get() = repository.isTripStarted

    val seatCount get() = repository.getSeatCount()

    val capacity get() = repository.getCapacity()

    val distance get() = repository.distance
    val preferredLanguage get() = repository.preferredLanguage

    fun hasPermission(seat: String?) = repository.hasPermission(seat)

    fun isAllowed(service: String?) = repository.isAllowed(service)

    val isOnline get() = repository.isOnline

    fun isEnabled(key: String?) = repository.isEnabled(key)

    val isRegistered get() = repository.isRegistered

    val isVerified get() = repository.isVerified

    val isReady get() = repository.isReady


}
