/*
 * Backs the street-hailing screen. It reverse-geocodes the driver's position, turns the resulting
 * address into a street-sharing booking request, and exposes ETA and fare estimates along with map
 * settings read from the repository. getAddressToCarHailing emits a single value into its
 * LiveData: the created booking, a server info message, or a localized error string.
 * startEtaUpdate keeps one pending job that waits one second and then calls callStreetSharingETA,
 * whose result is set on etaResponse.
 */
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
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import javax.inject.Inject

class StreetSharingViewModel @Inject constructor() : BaseViewModel() {
    private val etaResponse = LiveData2<StreetSharingEtaResponse>()
    private var etaJob: Job? = null

    fun getEtaResponse(): LiveData2<StreetSharingEtaResponse> {
        return this.etaResponse
    }

    /**
     * Only ApiError2 responses produce a message. Code 1 resets the session tracker and fetches a
     * new map token before reporting that the server is unavailable. Code 2 separates a "2001"
     * no-result error from other location errors, appending the raw error text to the latter. Code
     * 3 reports the server as unavailable with "(1)" appended. Any other code emits nothing.
     */
    private suspend fun handleAddressResult(emit: LiveDataScope<Any?>, response: RouteResponse?, context: Context) {
        if (response is ApiError2) {
            val apiError = response as ApiError2
            val message: String
            when (apiError.code) {
                1 -> {
                    sessionTracker = null
                    getMapToken()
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

    /**
     * The geocoded address becomes the single waypoint. It replaces the book's waypoints only when
     * streetSharing is non-null, and the book is then serialized to JSON for the hailing request.
     */
    private suspend fun createBooking(emit: LiveDataScope<Any?>, address: BookingLocation?, location: Location?, book: Book) {
        val streetWaypoints = ArrayList<StreetWaypoint>()
        val streetWaypoint = StreetWaypoint()
        streetWaypoint.address = address
        streetWaypoints.add(streetWaypoint)
        if (book.streetSharing != null) {
            book.streetSharing!!.waypoints = streetWaypoints
        }
        val bookingJson = JSONObject(book.toJson())
        val apiResponse2 = fetchWithErrorLogging { repository.requestCabHailing(bookingJson) }
        if (apiResponse2 != null) {
            hideLoading()
            // On success, the returned booking is stamped locally with status 4, started, the
            // source "streetSharing" and the current creation time. It is then stored, and the
            // last location is saved under its bookId. The emitted booking may be null.
            if (apiResponse2.code) {
                val booking = apiResponse2.booking
                if (booking != null) {
                    booking.fleetId = repository.getFleetCode()
                    booking.status = 4
                    booking.isStartTrip = true
                    booking.bookFrom = "streetSharing"
                    booking.createdTime = DateUtils.formatDate(Date())
                    // the driver's "busy" flag of the original has no counterpart here
                    repository.updateBook(booking)
                    location?.let { repository.saveLastLocation(it, booking.bookId) }
                }
                emit.emit(booking)
                return
            }
            emit.emit(apiResponse2.info)
            return
        }
        // A null response clears the error state and emits nothing.
        clearError()
    }

    val passengerLimit: Int
        get() = repository.getMaxCount()

    val driverStatus: String
        get() = repository.getProvinceCode().orEmpty()

    fun callStreetSharingETA(driverLocation: Location?, book: Book) {
        val params = HashMap<String, Any?>()
        params["jobType"] = "streetSharing"
        params["vehicleType"] = repository.vehicle?.vehicleType
        params["fleetId"] = repository.getFleetCode()
        // This falls back to 0 when there is no streetSharing or no passenger list.
        params["numOfPax"] = book.streetSharing?.passengers?.size ?: 0
        if (driverLocation != null) {
            // The coordinates are ordered longitude first, then latitude.
            params["currentLocation"] = doubleArrayOf(driverLocation.longitude, driverLocation.latitude)
        }
        // Null-valued params are removed before the request is sent. The result is set on
        // etaResponse on success and cleared in the finally callback.
        launchWithCallbacks(scope = viewModelScope, block = { repository.getStreetSharingEta(params.removeNullValues()) }, onSuccess = { etaResponse!!.setValue(it) }, onFinally = { etaResponse!!.clearValue() })
    }

    /**
     * Cancelling a still-active earlier job means rapid calls collapse into one, so only a call
     * that survives its one-second delay sends a request.
     */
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
        return repository.isOnTrip()
    }

    fun getAddressToCarHailing(context: Context, location: Location, book: Book): LiveData<Any?> {
        return liveData<Any?> {
            showLoading()
            val params = HashMap<String, String>()
            params.put("origin", "${location.latitude},${location.longitude}")
            // The position is passed as "latitude,longitude", for example "10.5,106.7".
            var result = getSessionTracker(context).reverseGeoCoding("${location.latitude},${location.longitude}")
            // On success, loading stays visible until createBooking hides it when the hailing
            // response arrives.
            if (result is RouteSuccess2) {
                createBooking(this, result.searchDetail, location, book)
                return@liveData
            }
            hideLoading()
            handleAddressResult(this, result, context)
        }
    }

    fun isStreetSharingEnabled(): Boolean {
        return repository.isStreetSharingEnabled()
    }

    // Street hailing (BookDetailFragment3): the fare for the passengers on board, and the map's settings as BooksViewModel reads them
    val fareEstimate = LiveData2<FareEstimate>()

    /**
     * The pickup geo is [longitude, latitude], and numOfPax is 0 when no passengers are listed. A
     * successful estimate is set on fareEstimate.
     */
    fun estimateFare(location: Location, book: Book) {
        val body = JSONObject().put("fleetId", repository.getFleetCode()).put("vehicleTypeRequest", repository.getVehicle()?.vehicleType)
            .put("pickup", JSONObject().put("geo", JSONArray(listOf(location.longitude, location.latitude))))
            .put("numOfPax", book.streetSharing?.passengers?.size ?: 0)
        launchRequest(viewModelScope, { repository.getFareEstimate(body) }, onSuccess = { fareEstimate.value = it })
    }

    fun isTrafficEnabled(): Boolean = repository.isSwitchMapEnabled()
    fun isMyLocationEnabled(): Boolean = repository.isMapEnabled()
    fun getMapStyle(): Int = repository.getMapType()
}
