package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject

// A booking offer (DispatchFragment): accept it, let it time out or hand it back, and the route to its pickup
// (fleet settings read through DR's names: isGuestMode = show passenger name, isPaymentRequired = show payment method,
// isSplitEnabled = show total fare, isVibrationEnabled = show ETA, isRoundTrip = show waypoints, isCompanyAccepted = vehicle type selected)
class BookDispatchViewModel @Inject constructor() : BaseViewModel() {
    // reminder minutes once a reservation is accepted; the accepted book id once a job to start now is accepted
    private val reminderMinutes = LiveData2<Int>()
    private val acceptedNowBookId = LiveData2<String>()
    private val refusedCode = LiveData2<Int>()
    /**
     * The book id paired with its directions result.
     */
    private val route = LiveData2<Pair<Any?, ApiSuccess?>>()

    /**
     * The getter names do not match the data: getAcceptedBookId gives the reminder minutes,
     * getErrorCode the book id accepted to start now, getPendingStatus the refused return code.
     */
    fun getAcceptedBookId(): LiveData<Int> = reminderMinutes
    fun getErrorCode(): LiveData<String> = acceptedNowBookId
    fun getPendingStatus(): LiveData<Int> = refusedCode
    fun getBookResponse(): LiveData<Pair<Any?, ApiSuccess?>> = route

    fun getBook(bookId: String): Book? = repository.findBook(bookId)
    /**
     * 1 when online, 0 otherwise.
     */
    fun getDriverStatus(): Int = if (repository.isOnline()) 1 else 0
    fun getDistanceUnit(): String = repository.getProvinceCode().orEmpty()
    fun getDriverToken(): String? = repository.getSessionToken()
    fun getQueueSize(): Int = repository.getBookCount()
    fun getIsAutoAccept(): Boolean = repository.isAutoAccept()
    fun getIsNavigating(): Boolean = repository.isMqttConnected()
    fun getIsPromoEnabled(): Boolean = repository.consumeToolTipFlag()
    fun getTimeFormat(): Boolean = repository.is24HourFormat()
    fun getImageBaseUrl(): String = repository.getImagesUrl().orEmpty()
    fun getMapType(): Int = repository.getMapType()
    fun isNightMode(): Boolean = repository.isNightMode()
    fun isMyLocationEnabled(): Boolean = repository.isLocationEnabled()
    fun isShiftActive(): Boolean = !repository.isGuestMode()
    fun isBookLocked(): Boolean = !repository.isPaymentRequired()
    fun isUseTotalWithoutPromo(): Boolean = repository.isSplitEnabled()
    fun isOfflineMode(vehicleType: String?): Boolean = repository.isVibrationEnabled() && repository.isCompanyAccepted(vehicleType.orEmpty())
    fun isWorking(vehicleType: String?): Boolean = repository.isRoundTrip() && repository.isCompanyAccepted(vehicleType.orEmpty())
    fun isNowBooking(vehicleType: String?): Boolean = repository.isCompanyAccepted(vehicleType.orEmpty())
    fun isBookPending(vehicleType: String?): Boolean = isNowBooking(vehicleType)

    /**
     * Common body of every offer call. bookId must be set, or !! throws. A missing requestId is
     * sent as empty, a missing timeRemaining as 0. geo is [longitude, latitude] and is left out
     * without a location.
     */
    private fun offerParams(book: Book, location: Location?, timeRemaining: Int?) = hashMapOf<String, Any>(
        "bookId" to book.bookId!!,
        "requestId" to (book.requestId ?: ""),
        "timeRemaining" to (timeRemaining ?: 0),
        "distanceValue" to book.distance,
        "estimateValue" to book.estimate,
    ).apply { if (location != null) put("geo", listOf(location.longitude, location.latitude)) }

    // The server is told the driver got the offer, where he is and where the offer came from
    fun requestRoute(book: Book, bookFrom: String?, location: Location?) {
        // JSONObject.put with a null bookFrom removes the key, so it is left out.
        val body = org.json.JSONObject(offerParams(book, location, null) as Map<*, *>).put("bookFrom", bookFrom)
        launchRequest(viewModelScope, { repository.received(body) })
    }

    fun displayRoute(context: Context, bookId: String, origin: String, destinations: Array<String>, token: String?) {
        // A null token is sent as empty; only an ApiSuccess result updates route.
        launchRequest(viewModelScope, { getSessionTracker(context).directionsWithWaypoints(origin, destinations, true, token ?: "") },
            onSuccess = { if (it is ApiSuccess) route.value = Pair(bookId, it) })
    }

    /**
     * A reservation is kept unstarted with status 2. A job for now starts at once with status 3.
     * canceled is reset before saving.
     */
    private fun saveAccepted(book: Book) {
        book.isStartTrip = !book.isReservation
        book.status = if (book.isReservation) 2 else 3
        book.canceled = 0
        repository.saveBook(book)
    }

    fun acceptBook(book: Book, location: Location, timeRemaining: Int?) {
        showLoading()
        launchRequest(viewModelScope, { repository.acceptBooking(offerParams(book, location, timeRemaining)) }, onSuccess = {
            hideLoading()
            when (it.returnCode) {
                // 200 means accepted. Any other code drops the offer locally and hands the code to
                // the screen.
                200 -> {
                    saveAccepted(book)
                    if (book.isReservation) reminderMinutes.value = repository.getIntervalMinutes() else acceptedNowBookId.value = book.bookId
                }
                else -> {
                    repository.removeBook(book.bookId!!)
                    refusedCode.value = it.returnCode
                }
            }
        }, onError = { hideLoading(); postError(it) })
    }

    // One offer of a group: the answer goes back to the screen, which routes each return code itself
    fun acceptBookAsync(book: Book, location: Location?): LiveData<AcceptBookResponse?> = liveData {
        val params = offerParams(book, location, null).apply { put("groupDispatching", true) }
        val response = fetchWithErrorLogging { repository.acceptJob(params, false) }
        // Only an accepted offer is saved; the response goes out either way and is null on
        // failure.
        if (response?.returnCode == 200) saveAccepted(book)
        emit(response)
    }

    // The driver turned the offer down (or left the screen): it is dropped here and handed back to the server
    fun releaseBook(book: Book, timeRemaining: Int?, isGroup: Boolean) {
        // Without an id nothing is removed and nothing is sent.
        val bookId = book.bookId ?: return
        // Removed locally before the server call, so the offer is gone even if the call fails.
        repository.removeBook(bookId)
        val params = offerParams(book, null, timeRemaining).apply {
            // A missing total is sent as empty and a missing fare as 0.0.
            put("totalWithoutPromo", book.totalWithoutPromo ?: "")
            put("etaFare", book.fare ?: 0.0)
            if (isGroup) put("groupDispatching", true)
        }
        // Sent as a one-item list.
        launchRequest(viewModelScope, { repository.postNoThanks(arrayListOf(params)) })
    }

    /**
     * Local only; the server is not told here.
     */
    fun timeoutBook(bookId: String) {
        repository.removeBook(bookId)
    }
}
