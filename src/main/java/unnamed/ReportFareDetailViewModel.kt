package unnamed

import javax.inject.Inject

class ReportFareDetailViewModel @Inject constructor() : BaseViewModel() {

    private val reportDetailResult = LiveData2<ReportResponse>()
    private val forbiddenResult = LiveData2<Any>()
    private val errorResult = LiveData2<Any>()
    private val emailSentResult = LiveData2<String>()
    private val emailErrorResult = LiveData2<Any>()

    val bookingCount get() = repository.bookingCount

    fun getErrorLiveData(): LiveData2<Any> {
        return errorResult
    }

    fun getReportLiveData(): LiveData2<ReportResponse> {
        return reportDetailResult
    }

    fun getTotalPages(): Int {
        return repository.totalPages
    }

    fun getForbiddenLiveData(): LiveData2<Any> {
        return forbiddenResult
    }

    fun loadReportDetail(
        startDate: String, endDate: String,
        page: Int, pageSize: Int, sortOrder: Int, currencyIso: String
    ) {
        val queries = RideRequestBuilder.buildPaymentHistoryQuery(
            repository.userId, repository.token!!, startDate,
            endDate, page, pageSize, sortOrder, currencyIso
        )
        launchRequest(
            viewModelScope,
            block = { repository.getReportDetail(queries) },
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
            onError = { clearError() },
        )
    }

    fun getEmailErrorLiveData(): LiveData2<Any> {
        return emailErrorResult
    }

    fun getEmailSentLiveData(): LiveData2<String> {
        return emailSentResult
    }

    fun sendMailReport(emailSent: String, startDate: String, endDate: String, bookingCount: Int, currency: String) {
        showLoading()
        val body = RideRequestBuilder.buildEmailReportBody(emailSent, startDate, endDate, bookingCount, currency)
        launchRequest(
            viewModelScope,
            block = { repository.sendMailReport(body) },
            onSuccess = {
                hideLoading()
                emailSentResult.value = emailSent
            },
            onError = {
                emailErrorResult.setValue(it)
                clearError()
            }
        )
    }

    fun getIsReportAdditional() = repository.isAvailable

    fun getReportTotal() = repository.totalCount

    fun isWalletAvailable() = repository.isFeatureEnabled

    fun isWalletDisplayed() = repository.isActive

    fun isShowReport() = repository.isNotified

    fun isDisplay() = repository.isSubscribed

    fun getStatusEnabled() = repository.partialPayment?.enable ?: false
}
