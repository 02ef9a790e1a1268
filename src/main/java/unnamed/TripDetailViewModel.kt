/*
 * Backs a trip detail screen by sending flight-info, cancel and start-job requests through the
 * repository and publishing the results in LiveData2 holders or in one-shot LiveData. Request
 * methods call showLoading first, then run the call with launchRequest in viewModelScope and hide
 * the indicator in their callbacks. The many one-line members hand back a repository value
 * directly, sometimes negated or tested for emptiness, and keep no state of their own.
 */
package unnamed

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class TripDetailViewModel @Inject constructor() : BaseViewModel() {

    /**
     * jobResult is set by applyJobResult, flightInfo by a successful callSocketFlightInfo, and
     * notes by loadNotes.
     */
    val jobResult = LiveData2<StartJobResponse>()
    val flightInfo = LiveData2<FlightInfoResponse>()
    val notes = LiveData2<ArrayList<String>>()

    /**
     * Each call builds a new LiveData whose block runs when it gains an active observer and emits
     * one value, which the type allows to be null.
     */
    fun callCheckCancelable(): LiveData<CheckCancelableResponse?> = liveData {
        showLoading()
        val response = fetchWithErrorLogging { repository.callCheckCancelable() }
        hideLoading()
        emit(response)
    }

    fun callSocketFlightInfo(ident: String?, departureTime: Long?, faFlightId: String?) {
        this.showLoading()

        val queries = JSONObject()
        // org.json drops a key whose value is null, so a null ident or departureTime leaves that
        // key out of the query map.
        queries.put("ident", ident)
        queries.put("departuretime", departureTime)

        // A null or empty faFlightId is not sent at all.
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
        // The stored distance for this booking is read up front and sent along with the id.
        val otwDistance = repository.getDistanceFor(bookId)
        val queries = JSONObject()
        queries.put("bookId", bookId)
        queries.put("otwDistance", otwDistance)

        this.showLoading()

        // pricingType 1 routes to cancelPricingBook and any other value to cancel; the lambda is
        // typed suspend () -> Any? so either call fits the block parameter.
        val request: suspend () -> Any? = {
            if (pricingType == 1) {
                repository.cancelPricingBook(queries)
            } else {
                repository.cancel(queries)
            }
        }

        // The loading indicator is hidden on both outcomes; the response itself is not kept.
        launchRequest(viewModelScope,
            block = request,
            onSuccess = { this.hideLoading() },
            onError = { this.hideLoading(); this.clearError() }
        )
    }

    fun checkCancelAmount(book: Book): LiveData<CancelAmountResponse?> = liveData {
        showLoading()
        // bookId must be non-null here, or the block throws before any request is made.
        val response = fetchWithErrorLogging { repository.getCancelAmount(book.bookId!!) }
        hideLoading()
        emit(response)
    }

    fun canStartJob() = repository.isCashEnabled()

    fun findBook(bookId: String) = repository.findBook(bookId)

    fun isTripActive() = repository.isDrvCallPaxBookConfirmReservation()

    fun isTripCompleted() = repository.isCancelWod()

    fun isRequestPending() = repository.getPendingIds().isNotEmpty()

    fun getMapLanguage(): String? = repository.getLanguage()

    fun getDriverId(): String? = repository.getCompanyAddress()

    fun getStatusCode() = repository.getGoogleAddress()

    fun getVehicleName() = repository.getImagesUrl()

    fun isNotAvailable() = !repository.shouldShowDialog(true)

    fun getTripCount(): String? = repository.getFounderFundUrl()

    fun isHelpCentreVoipEnabled() = repository.isDriverCallCcVoipEnabled()

    fun useDefaultMap() = repository.isSwitchMapEnabled()

    fun isCompassEnabled() = repository.isMapEnabled()

    fun getMapStyle() = repository.getMapType()

    /**
     * At most one note is collected, and an empty list is still published so observers see the
     * notes cleared.
     */
    fun loadNotes() {
        val list: ArrayList<String> = arrayListOf()

        val driverNotes = repository.getMaskedPhoneNumber()

        if (!driverNotes.isNullOrEmpty()) {
            list.add(driverNotes)
        }

        notes.value = list
    }

    fun getPickupAddress(): String = repository.getUserAddress()

    fun getDropoffAddress(): String? = repository.getSipCallCC()

    fun getCurrency(): String = repository.getCurrencySymbol()

    fun isAutoAssigned(vehicleType: String?) = repository.isAddressVerified()

    fun isAutoAssignedReservation(vehicleType: String?) = repository.isDeliveryEnabled()

    fun isOnline() = repository.isPassengerCallVoipEnabled()

    fun applyJobResult(result: StartJobResponse) {
        // Only returnCode 1 updates stored state, and then bookId must be non-null; the result is
        // published in every case.
        if (result.returnCode == 1) {
            repository.setVehicleCategory(1)
            repository.setBookStatus(result.bookId!!, 3)
        }

        this.jobResult.value = result
    }

    fun is24HourFormat() = repository.is24HourFormat()

    fun isRegionAllowed(vehicleType: String?) = repository.isMapEnabled()

    fun setDutyStatus(on: Boolean) = repository.isCancelPolicyEnabled(on)

    fun isDismissed(vehicleType: String?) = repository.isSoundEnabled()

    fun isSharingLocation() = !repository.isPaymentRequired()

    fun isPaymentPending() = repository.isDriverCallCcMobileEnabled()

    fun isRouteLocked() = repository.isPrivateMode()

    fun isBackgroundMode(vehicleType: String?) = repository.isEtaAfterAccept(vehicleType)

    fun isNavigating() = repository.isDocumentMenuEnabled()

    fun isMuted() = repository.consumeToolTipFlag()

    fun isVerified() = repository.isSplitEnabled()

    fun isPhoneVerified() = repository.isUseSlider()

    fun startJob(bookId: String, location: Location?) {
        val queries = JSONObject()
        queries.put("bookId", bookId)
        if (location != null) {
            // geo holds longitude first, then latitude; with no location the key is left out.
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
