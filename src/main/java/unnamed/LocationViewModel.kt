/*
 * Drives a place search for a booking location. onContextReady starts a fresh session token,
 * getAddressByText posts autocomplete suggestions for the typed text near a device location, and
 * detail resolves a chosen place into a BookingLocation. Once that BookingLocation is stored,
 * resultReady turns true and getSearchDetail returns it. Both lookups dereference sessionToken
 * with !!, so onContextReady (or a direct assignment) must run before either is called. Error
 * responses go through handleResponseError into errorMessage, and the loading indicator is shown
 * before each request and hidden when its response is handled.
 */
package unnamed

import android.content.Context
import android.location.Location

import com.google.maps.PlaceAutocompleteRequest
import com.ydrive.driver.R

import java.util.ArrayList

import javax.inject.Inject

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationViewModel @Inject constructor() : BaseViewModel() {

    var sessionToken: PlaceAutocompleteRequest.SessionToken? = null
    private var lastSearchText: String? = null

    private var searchDetail: BookingLocation? = null

    val autocompleteResults: LiveData2<ArrayList<PlaceAutocomplete>> =
        LiveData2<ArrayList<PlaceAutocomplete>>()
    val errorMessage: LiveData2<Any> = LiveData2<Any>()
    val resultReady: LiveData2<Boolean> = LiveData2<Boolean>()

    fun detail(context: Context, placeId: String, description: String) {
        showLoading()
        viewModelScope.launch(getIoDispatcher()) {
            // The session token's URL value ties this detail request to the same search session as
            // the preceding autocomplete requests.
            var response: RouteResponse? =
                getSessionTracker(context).placeDetail(placeId, sessionToken!!.toUrlValue())

            // Fall back to the geocode lookup when the place detail has no usable address
            if (response is SearchSuccess) {
                val address = response.searchDetail

                // A detail whose address only repeats its vicinity is treated like a missing one,
                // and the geocode result then replaces the response whatever type it turns out to
                // be.
                if (address == null || address.address == address.vicinity)
                   response = getSessionTracker(context).geocodeDetail(placeId, sessionToken!!.toUrlValue())
            }

            withContext(Dispatchers.Main) {
                // A response that is neither SearchSuccess nor ApiError2 only hides the loading
                // indicator and posts neither data nor an error.
                when (response) {
                    is SearchSuccess -> applySearchDetail(response, description)
                    is ApiError2 -> {
                        hideLoading()
                        handleResponseError(response)
                    }
                    else -> hideLoading()
                }
            }
        }
    }

    fun getAddressByText(context: Context, location: Location, sequence: CharSequence) {
        lastSearchText = sequence.toString()
        showLoading()

        val loc = "${location.latitude},${location.longitude}"

        launchWithCallbacks(viewModelScope, {
            getSessionTracker(context).autocomplete(sequence.toString(), sessionToken!!.toUrlValue(), loc)
        }, {
            hideLoading()
            when (it) {
                is AutocompleteResponse -> {
                    autocompleteResults.setValue(it.autocompleteList)
                }
                else -> handleResponseError(it)
            }
        })
    }

    private fun handleResponseError(response: RouteResponse) {
        when (response) {
            is ApiError2 -> {
                // Only codes 1, 2 and 3 post a message and any other code is ignored; code 1 also
                // drops the session tracker and requests a new map token before reporting.
                when (response.code) {
                    3 -> {
                        errorMessage.setValue(R.string.error_server_unavailable)
                    }
                    2 -> {
                        errorMessage.setValue(response.error)
                    }
                    1 -> {
                        sessionTracker = null
                        getMapToken()
                        errorMessage.setValue(R.string.error_server_unavailable)
                    }
                }
            }
        }
    }

    private fun applySearchDetail(result: SearchSuccess, details: String) {
        val detail = result.searchDetail
        if (detail == null) {
            hideLoading()
            errorMessage.setValue(R.string.error_google_location)
            return
        }

        // When this setting is 1, the address becomes the chosen description up to its first
        // comma, so "Main St, Springfield" gives "Main St". With no comma, indexOf returns -1,
        // substring throws, and the address stays unchanged.
        if(repository.getGoogleAddress()==1){
            try {
                val comaPos = details.indexOf(",")
                detail.address = details.substring(0, comaPos)
            } catch (ignored: java.lang.Exception) {
                ignored.printStackTrace()
            }
        }

        hideLoading()
        setSearchDetail(detail)
    }

    fun getSearchDetail(): BookingLocation? {
        return searchDetail
    }

    /**
     * Every call sets resultReady to true, so observers can react by reading getSearchDetail.
     */
    fun setSearchDetail(searchDetail: BookingLocation) {
        this.searchDetail = searchDetail
        resultReady.setValue(true)
    }

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
        // The active flag limits this reset to once per activation, clearing old suggestions,
        // starting a new session token and setting resultReady back to false.
        if (active) {
            active = false
            autocompleteResults.clear()
            sessionToken = PlaceAutocompleteRequest.SessionToken()
            resultReady.setValue(false)
        }
    }
}
