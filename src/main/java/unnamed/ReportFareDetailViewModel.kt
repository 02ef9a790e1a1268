/*
 * Loads a paged fare report for a date range and emails a report, routing each result into its own
 * LiveData2 for the screen to observe. loadReportDetail sorts successful responses by returnCode
 * into report, forbidden or error streams, while failures of either call post the error and then
 * clear it. The fee and format flags read current settings from the local database through
 * SettingsStore on every call.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class ReportFareDetailViewModel @Inject constructor() : BaseViewModel() {

    private val reportDetailResult = LiveData2<Report>()
    private val forbiddenResult = LiveData2<Any>()
    private val errorResult = LiveData2<Any>()
    private val emailSentResult = LiveData2<String>()
    private val emailErrorResult = LiveData2<Any>()

    /**
     * A getter, so the database is fetched from the repository on each access instead of being
     * cached.
     */
    private val db get() = repository.localDataSource.database

    /**
     * Recomputed from settings on every read.
     */
    val airportPayTo get() = SettingsStore.INSTANCE.getAirportPayTo(db)

    fun getErrorLiveData(): LiveData2<Any> {
        return errorResult
    }

    fun getReportLiveData(): LiveData2<Report> {
        return reportDetailResult
    }

    fun getMeetDriverPayTo(): Int {
        return SettingsStore.INSTANCE.getMeetDriverPayTo(db)
    }

    fun getForbiddenLiveData(): LiveData2<Any> {
        return forbiddenResult
    }

    fun loadReportDetail(
        startDate: String, endDate: String,
        type: Int, offset: Int, pageSize: Int, currencyIso: String
    ) {
        // A missing fleet or user id is sent as an empty string, and offset with pageSize pages
        // through the report.
        val queries = hashMapOf<String, Any>(
            "fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""), "from" to startDate,
            "to" to endDate, "type" to type, "offset" to offset, "limit" to pageSize, "currencyISO" to currencyIso
        )
        launchRequest(
            viewModelScope,
            block = { repository.getReport(queries) },
            onSuccess = {
                when (it.returnCode) {
                    200 -> {
                        reportDetailResult.value = it
                    }
                    405 -> {
                        forbiddenResult.value = it
                    }
                    else -> {
                        errorResult.value = it
                    }
                }
            },
            onError = {
                errorResult.value = it
                clearError()
            },
        )
    }

    fun getEmailErrorLiveData(): LiveData2<Any> {
        return emailErrorResult
    }

    fun getEmailSentLiveData(): LiveData2<String> {
        return emailSentResult
    }

    /**
     * Loading is shown before the request and hidden on both outcomes. Success posts back the
     * address the report was sent to.
     */
    fun sendMailReport(emailSent: String, startDate: String, endDate: String, type: Int, currency: String) {
        showLoading()
        val body = JSONObject().put("email", emailSent).put("from", startDate).put("to", endDate).put("type", type).put("currencyISO", currency)
        launchRequest(
            viewModelScope,
            block = { repository.sendMailApp(body) },
            onSuccess = {
                hideLoading()
                emailSentResult.value = emailSent
            },
            onError = {
                hideLoading()
                emailErrorResult.setValue(it)
                clearError()
            }
        )
    }

    fun getTollFeeMode() = SettingsStore.INSTANCE.getTollFeePayTo(db)

    fun isAdditionalFeesEnabled() = SettingsStore.INSTANCE.isAdditionalFeesEnabled(db)

    fun is24HourFormat() = repository.is24HourFormat()

    fun isWalletAvailable() = isFeatureEnabled()

    fun isWalletDisplayed() = repository.isWalletEnabled()

    fun isDriverDeductionEnabled() = SettingsStore.INSTANCE.isDriverDeductionEnabled(db)

    fun isTransactionFeeEnabled() = SettingsStore.INSTANCE.isTransactionFeeEnabled(db)

    /**
     * False when there is no user info or its enable flag is null.
     */
    fun isEnabled() = repository.getUserInfoOrNull()?.enable ?: false
}
