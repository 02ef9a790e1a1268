package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.ydrive.driver.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date
import javax.inject.Inject

class StreetSharingViewModel @Inject constructor() : BaseViewModel() {
    private val etaResponse = LiveData2<EtaResponse>()
    private var etaJob: Job? = null

    fun getEtaResponse(): LiveData2<EtaResponse> {
        return this.etaResponse
    }

    private suspend fun handleAddressResult(emit: LiveDataScope<Any?>, response: RouteResponse?, context: Context) {
        if (response is ApiError2) {
            val apiError = response as ApiError2
            val message: String
            when (apiError.code) {
                1 -> {
                    setSessionTracker(null)
                    fetchMapToken()
                    message = context.getString(R.string.error_server_unavailable)
                    emit.emit(message)
                }

                else -> if (apiError.code == 2) {
                    message = if (apiError.error!!.contains("2001")) {
                        context.getString(R.string.error_google_no_result)
                    } else {
                        context.getString(R.string.error_google_location) + "(" + apiError.error + ")"
                    }
                    emit.emit(message)
                } else if (apiError.code == 3) {
                    message = context.getString(R.string.error_server_unavailable) + "(1)"
                    emit.emit(message)
                }
            }
        }
    }

    private suspend fun createBooking(emit: LiveDataScope<Any?>, address: BookingLocation?, location: Location?, book: Book) {
        val streetWaypoints = ArrayList<StreetWaypoint?>()
        val streetWaypoint = StreetWaypoint()
        streetWaypoint.address = address
        streetWaypoints.add(streetWaypoint)
        if (book.streetSharing != null) {
            book.streetSharing!!.waypoints = streetWaypoints
        }
        val bookingJson = JSONObject(book.toJson())
        val apiResponse2 = fetchWithErrorLogging { repository.createBookingRequest(bookingJson) }
        if (apiResponse2 != null) {
            hideLoading()
            if (apiResponse2.code) {
                val booking = apiResponse2.booking
                if (booking != null) {
                    booking.fleetId = repository.fleetId
                    booking.status = 4
                    booking.isStartTrip = true
                    booking.bookFrom = "streetSharing"
                    booking.createdTime = DateUtils.formatDate(Date())
                    repository.busy = false
                    repository.saveBooking(booking)
                    repository.startTrip(location, booking.bookId)
                }
                emit.emit(booking)
                return
            }
            emit.emit(apiResponse2.info)
            return
        }
        clearError()
    }

    val passengerLimit: Int
        get() = repository.passengerLimit

    val driverStatus: String
        get() = repository.driverStatus

    fun callStreetSharingETA(driverLocation: Location?, book: Book) {
        val params = HashMap<String, Any?>()
        params["jobType"] = "streetSharing"
        params["vehicleType"] = repository.vehicle?.vehicleType
        params["fleetId"] = repository.fleetId
        params["numOfPax"] = book.streetSharing?.passengers?.size ?: 0
        if (driverLocation != null) {
            params["currentLocation"] = doubleArrayOf(driverLocation.longitude, driverLocation.latitude)
        }
        launchWithCallbacks(scope = viewModelScope, block = { repository.fetchEta(removeNullValues(params)) }, onSuccess = { etaResponse!!.setValue(it) }, onFinally = { etaResponse!!.clearValue() })
    }

    fun startEtaUpdate(driverLocation: Location?, book: Book) {
        if (etaJob != null && etaJob!!.isActive) {
            try {
                if (etaJob != null) {
                    etaJob!!.cancel()
                }
            } catch (_: Throwable) {
            }
        }
        etaJob = viewModelScope.launch(ioDispatcher) {
            delay(1000L)
            callStreetSharingETA(driverLocation, book)
        }
    }

    fun hasActiveBooking(): Boolean {
        return repository.hasActiveBooking()
    }

    fun getAddressToCarHailing(context: Context, location: Location, book: Book): LiveData<Any?> {
        return liveData<Any?> {
            showLoading()
            val params = HashMap<String, String>()
            params.put("origin", "${location.latitude},${location.longitude}")
            var result = getSessionTracker(context).reverseGeoCoding("${location.latitude},${location.longitude}")
            if (result is RouteSuccess2) {
                createBooking(this, result.searchDetail, location, book)
                return@liveData
            }
            handleAddressResult(this, result, context)
        }
    }

    fun isStreetSharingEnabled(): Boolean {
        return repository.isStreetSharingEnabled
    }
}
