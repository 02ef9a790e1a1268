package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import javax.inject.Inject

// Fleet (company) code of a new install: verified by the server, then kept as the app's fleet
class FleetViewModel @Inject constructor() : BaseViewModel() {
    fun verify(code: String, email: String): LiveData<Boolean> = liveData {
        showLoading()
        val result = fetchWithErrorLogging { repository.verifyFleet(code, email) }
        hideLoading()
        // A null result or any code other than 200 emits false and saves nothing.
        val verified = result?.returnCode == 200
        if (verified) repository.saveFleetCode(code)
        emit(verified)
    }
}
