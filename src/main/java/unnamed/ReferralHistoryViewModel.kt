/*
 * Fetches the referral history for the stored fleet and code into history, with loading hidden on
 * success or error.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class ReferralHistoryViewModel @Inject constructor() : BaseViewModel() {
    val history = LiveData2<ReferralHistory>()

    /**
     * Returns the stored language, not a format pattern.
     */
    fun getDateFormat(): String? = repository.getLanguage()

    fun loadHistory() {
        showLoading()
        // A missing fleet id or code goes as an empty string.
        val params = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "referralCode" to (getReferralCode() ?: ""))
        launchWithCallbacks(viewModelScope, { repository.getReferralHistory(params) },
            { hideLoading(); history.value = it }, onError = { hideLoading(); postError(it) })
    }
}
