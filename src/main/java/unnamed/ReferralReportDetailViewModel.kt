/*
 * Requests one page of the referral report described by ReferralReportParams and publishes it to
 * report, hiding the loading state either way.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class ReferralReportDetailViewModel @Inject constructor() : BaseViewModel() {
    val report = LiveData2<ReferralReport>()

    /**
     * Returns whether the 24-hour clock is set.
     */
    fun getDateFormat(): Boolean = repository.is24HourFormat()

    fun loadReport(p: ReferralReportParams) {
        showLoading()
        // Null fleet id or code is sent as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (p.fleetId ?: ""), "referralCode" to (p.referralCode ?: ""),
            "from" to p.from, "to" to p.to, "page" to p.page, "size" to p.size, "driverId" to p.driverId)
        launchWithCallbacks(viewModelScope, { repository.getReferralReport(params) },
            { hideLoading(); report.value = it }, onError = { hideLoading(); postError(it) })
    }
}
