/*
 * Fetches the dispatch associate list and sends an updated selection, each result emitted once
 * through LiveData.
 */
package unnamed

import androidx.lifecycle.liveData
import javax.inject.Inject

class SettingDispatchViewModel @Inject constructor() : BaseViewModel() {
    fun getListAssociate() = liveData {
        val response = fetchWithErrorLogging { repository.getListDispatchAssociate() }
        emit(response)
    }

    fun getVehicleType(): String? {
        return repository.getVehicle()?.vehicleType
    }

    fun updateDispatchAssociate(list: ArrayList<String>?) = liveData {
        val param = HashMap<String, Any>()
        // A null or empty list still sends the update, with an empty map and no associateDispatch
        // key.
        if (!list.isNullOrEmpty()) {
            param["associateDispatch"] = list
        }
        showLoading()
        val response = fetchWithErrorLogging { repository.updateAssociate(param) }
        // Runs once the fetch returns, before the result is emitted.
        hideLoading()
        emit(response)
    }
}
