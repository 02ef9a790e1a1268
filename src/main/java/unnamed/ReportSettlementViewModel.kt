/*
 * Fetches the settlement report into report; the loading indicator is hidden on both success and
 * error.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class ReportSettlementViewModel @Inject constructor() : BaseViewModel() {
    val report = LiveData2<SettlementReport>()

    fun loadReport(currency: String?) {
        showLoading()
        // A missing fleet id or currency is sent as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "currencyISO" to (currency ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getSettlementReport(params) },
            { hideLoading(); report.value = it }, onError = { hideLoading(); postError(it) })
    }
}
