/*
 * Loads incentives for the driver's fleet into incentives, showing the loading state until the
 * call succeeds or fails.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class EventsViewModel @Inject constructor() : BaseViewModel() {
    val incentives = LiveData2<IncentiveResponse>()

    fun loadIncentives() {
        showLoading()
        // An unknown fleet id is sent as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getIncentives(params) },
            { hideLoading(); incentives.value = it }, onError = { hideLoading(); postError(it) })
    }
}
