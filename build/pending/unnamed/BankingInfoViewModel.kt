package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject

// The payout bank account: its status and stored info, the fields the fleet requires, saving it (documents first) and removing it
class BankingInfoViewModel @Inject constructor() : BaseViewModel() {
    private val status = LiveData2<BankingStatus>()
    private val rules = LiveData2<RequiredFieldsResult>()
    private val saved = LiveData2<BankVerification>()
    private val removed = LiveData2<Any>()
    private val documents = LiveData2<UploadedDocument>()

    fun bankStatus(): LiveData<BankingStatus> = status
    fun formRules(): LiveData<RequiredFieldsResult> = rules
    fun saveResult(): LiveData<BankVerification> = saved
    fun finishEvent(): LiveData<Any> = removed
    fun uploadedDocuments(): LiveData<UploadedDocument> = documents

    fun gatewaySettings(): FleetInfo.DrvPayout? = repository.getDrvPayout()
    fun gatewayName(): String = gatewaySettings()?.gateway.orEmpty()
    fun paymentGateway(): String? = gatewaySettings()?.gateway
    fun bankingSetting(): BankingSetting? = repository.getTrip()
    fun isBankInfoLocked(): Boolean = bankingSetting()?.allowDrvUpdateBanking != true
    fun driverInfo(): DriverInfo? = repository.getUserSettings()
    fun userProfile(): UserInfo? = repository.getUserInfo()
    fun countryCode(): String? = repository.getCountryCode()
    fun stripePublishableKey(@Suppress("UNUSED_PARAMETER") live: Boolean): String? = repository.getStripePublicKey()

    private fun params() = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""))

    init {
        launchRequest(viewModelScope, { repository.getReceiptByBookId(params()) }, { rules.value = it }, ::postError)
        launchRequest(viewModelScope, { repository.checkBankingStatus(params()) }, { status.value = it }, { status.call(); postError(it) })
    }

    fun updateBankInfo(request: RideRequestBuilder.BankInfoUpdate) {
        showLoading()
        launchRequest(viewModelScope, { repository.updateBankInfo(params().apply { putAll(request.toParams()) }) },
            { hideLoading(); saved.value = it }, { hideLoading(); postError(it) })
    }

    // The picked documents (Base64 images; "-1" removes one) go to Stripe first; their file ids then go with the bank info
    fun submitDocuments(files: Array<String?>) {
        showLoading()
        val keys = listOf("documentFront", "documentBack", "additionalDocumentFront", "additionalDocumentBack")
        val body = params().apply { files.forEachIndexed { i, f -> if (!f.isNullOrEmpty()) put(keys[i], f) } }
        launchRequest(viewModelScope, { repository.uploadDocumentStripe(body) }, { hideLoading(); documents.value = it }, { hideLoading(); postError(it) })
    }

    fun removeBankInfo() {
        showLoading()
        launchRequest(viewModelScope, { repository.removeBankProfile(params()) ?: Unit }, { hideLoading(); removed.value = it }, { hideLoading(); postError(it) })
    }
}
