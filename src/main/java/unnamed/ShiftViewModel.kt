/*
 * Loads shift history for the current fleet into history; loading shows until success or failure.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class ShiftViewModel @Inject constructor() : BaseViewModel() {
    val history = LiveData2<ShiftHistory>()

    fun loadHistory() {
        showLoading()
        // An absent fleet id is sent as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getShiftHistory(params) },
            { hideLoading(); history.value = it }, onError = { hideLoading(); postError(it) })
    }
}
