package unnamed

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class TripDetailViewModel @Inject constructor() : BaseViewModel() {

    val jobResult = LiveData2<StartJobResponse>()
    val flightInfo = LiveData2<FlightInfoResponse>()
    val notes = LiveData2<ArrayList<String>>()

    fun callCheckCancelable(): LiveData<CheckCancelableResponse?> = liveData {
        showLoading()
        val response = fetchWithErrorLogging { repository.callCheckCancelable() }
        hideLoading()
        emit(response)
    }

    fun callSocketFlightInfo(ident: String?, departureTime: Long?, faFlightId: String?) {
        this.showLoading()

        val queries = JSONObject()
        queries.put("ident", ident)
        queries.put("departuretime", departureTime)

        if (!faFlightId.isNullOrEmpty()) {
            queries.put("faFlightID", faFlightId)
        }

        launchRequest(viewModelScope,
            block = { @Suppress("UNCHECKED_CAST") repository.getFlightInfo(jsonToHashMap(queries) as HashMap<String, Any>) },
            onSuccess = { response -> this.hideLoading(); this.flightInfo.value = response },
            onError = { this.clearError() }
        )
    }

    fun cancel(bookId: String, pricingType: Int) {
        val otwDistance = repository.getDistanceFor(bookId)
        val queries = JSONObject()
        queries.put("bookId", bookId)
        queries.put("otwDistance", otwDistance)

        this.showLoading()

        val request: suspend () -> Any? = {
            if (pricingType == 1) {
                repository.cancelPricingBook(queries)
            } else {
                repository.cancel(queries)
            }
        }

        launchRequest(viewModelScope,
            block = request,
            onError = { this.clearError() }
        )
    }

    fun checkCancelAmount(book: Book): LiveData<CancelAmountResponse?> = liveData {
        showLoading()
        val response = fetchWithErrorLogging { repository.getCancelAmount(book.bookId!!) }
        hideLoading()
        emit(response)
    }

    fun canStartJob() = repository.isCashEnabled()

    fun findBook(bookId: String) = repository.findBook(bookId)

    fun isTripActive() = repository.isOnTrip()

    fun isTripCompleted() = repository.isTripCompleted()

    fun isRequestPending() = repository.getPendingIds().isNotEmpty()

    fun getMapLanguage(): String? = repository.getLanguage()

    fun getDriverId(): String = repository.getDriverId()

    fun getStatusCode() = repository.getGoogleAddress()

    fun getVehicleName() = repository.getImagesUrl()

    fun isNotAvailable() = !repository.isAvailable(true)

    fun getTripCount() = repository.getTripCount()

    fun loadNotes() {
        val list: ArrayList<String> = arrayListOf()

        val driverNotes = repository.getNotes()

        if (!driverNotes.isNullOrEmpty()) {
            list.add(driverNotes)
        }

        notes.value = list
    }

    fun getPickupAddress(): String = repository.getUserAddress()

    fun getDropoffAddress(): String = repository.getDropoffAddress()

    fun getCurrency(): String = repository.getCurrencySymbol()

    fun isAutoAssigned() = repository.isAutoAssigned()

    fun isOnline() = repository.isOnline()

    fun applyJobResult(result: StartJobResponse) {
        if (result.returnCode == 1) {
            repository.setVehicleCategory(1)
            repository.setBookStatus(result.bookId!!, 3)
        }

        this.jobResult.value = result
    }

    fun isPreferenceSet(key: String) = repository.isPreferenceSet(key)

    fun isSettingEnabled(key: String) = repository.isSettingEnabled(key)

    fun isFlagged(key: String) = repository.isFlagged(key)

    fun isLoggedIn() = repository.isLoggedIn()

    fun isRegionAllowed(region: String) = repository.isRegionAllowed(region)

    fun setDutyStatus(on: Boolean) = repository.isCancelPolicyEnabled(on)

    fun isDismissed(key: String) = repository.isDismissed(key)

    fun isSharingLocation() = repository.isSharingLocation()

    fun isPaymentPending() = repository.isPaymentPending()

    fun isRouteLocked() = repository.isRouteLocked()

    fun isBackgroundMode() = repository.isBackgroundMode()

    fun isNavigating() = repository.isDocumentMenuEnabled()

    fun hasDeclined(bookId: String) = repository.hasDeclined(bookId)

    fun isMuted() = repository.consumeToolTipFlag()

    fun isVerified() = repository.isSplitEnabled()

    fun isPhoneVerified() = repository.isPhoneVerified()

    fun startJob(bookId: String, location: Location?) {
        val queries = JSONObject()
        queries.put("bookId", bookId)
        if (location != null) {
            queries.put("geo", JSONArray().apply {
                put(location.longitude)
                put(location.latitude)
            })
        }
        showLoading()
        launchRequest(viewModelScope,
            block = { repository.startBooking(queries) },
            onSuccess = { response -> hideLoading(); applyJobResult(response) },
            onError = { clearError() }
        )
    }
}
