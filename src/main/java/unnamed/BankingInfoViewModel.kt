package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import javax.inject.Inject

// The payout bank account: its status and stored info, the fields the fleet requires, saving it (documents first) and removing it
class BankingInfoViewModel @Inject constructor() : BaseViewModel() {
    // loaded once the screen observes them (the repository is injected after construction); the status, which carries the saved
    // account, is asked for once the form's rules have come, as the screen fills the account into the fields those rules lay out
    private val status: LiveData<BankingStatus?> by lazy { rules.switchMap { liveData { emit(fetchWithErrorLogging { repository.checkBankingStatus(params()) }) } } }
    /**
     * The liveData block starts once the value is first observed and does not run again after it
     * finishes. Later observers get the cached result.
     */
    private val rules: LiveData<RequiredFieldsResult?> by lazy { liveData { emit(fetchWithErrorLogging { repository.getReceiptByBookId(params()) }) } }
    /**
     * Set only by the save, upload and remove requests below, unlike status and rules.
     */
    private val saved = LiveData2<BankVerification>()
    private val removed = LiveData2<Any>()
    private val documents = LiveData2<UploadedDocument>()

    /**
     * Observing bankStatus alone also starts the rules fetch, since status switches on rules. Each
     * new rules value starts a new status request.
     */
    fun bankStatus(): LiveData<BankingStatus?> = status
    fun formRules(): LiveData<RequiredFieldsResult?> = rules
    fun saveResult(): LiveData<BankVerification> = saved
    fun finishEvent(): LiveData<Any> = removed
    fun uploadedDocuments(): LiveData<UploadedDocument> = documents

    fun gatewaySettings(): FleetInfo.DrvPayout? = repository.getDrvPayout()
    /**
     * Gives an empty string when there is no payout setting or gateway, where paymentGateway gives
     * null.
     */
    fun gatewayName(): String = gatewaySettings()?.gateway.orEmpty()
    fun paymentGateway(): String? = gatewaySettings()?.gateway
    fun bankingSetting(): BankingSetting? = repository.getTrip()
    /**
     * Locked unless the setting explicitly allows driver updates. A missing setting counts as
     * locked.
     */
    fun isBankInfoLocked(): Boolean = bankingSetting()?.allowDrvUpdateBanking != true
    fun driverInfo(): DriverInfo? = repository.getUserSettings()
    fun userProfile(): UserInfo? = repository.getUserInfo()
    fun countryCode(): String? = repository.getCountryCode()
    fun stripePublishableKey(@Suppress("UNUSED_PARAMETER") live: Boolean): String? = repository.getStripePublicKey()

    /**
     * A new map each call, so additions made for one request never carry into the next. Missing
     * ids go as empty strings.
     */
    private fun params() = hashMapOf<String, Any>("fleetId" to (getFleetId() ?: ""), "userId" to (getUserId() ?: ""))

    fun updateBankInfo(request: BankInfoUpdate) {
        // hideLoading runs on both outcomes. A failure goes to postError, and saved is set only on
        // success.
        showLoading()
        // toParams holds no fleetId or userId key, so merging it keeps the ids.
        launchRequest(viewModelScope, { repository.updateBankInfo(params().apply { putAll(request.toParams()) }) },
            { hideLoading(); saved.value = it }, { hideLoading(); postError(it) })
    }

    // The picked documents (Base64 images; "-1" removes one) go to Stripe first; their file ids then go with the bank info
    fun submitDocuments(files: Array<String?>) {
        showLoading()
        // Keys match files by position: 0 front, 1 back, 2 additional front, 3 additional back. At
        // most four non-empty entries are allowed.
        val keys = listOf("documentFront", "documentBack", "additionalDocumentFront", "additionalDocumentBack")
        // Null or empty entries are left out, so that document is not sent. "-1" is sent as is.
        val body = params().apply { files.forEachIndexed { i, f -> if (!f.isNullOrEmpty()) put(keys[i], f) } }
        launchRequest(viewModelScope, { repository.uploadDocumentStripe(body) }, { hideLoading(); documents.value = it }, { hideLoading(); postError(it) })
    }

    fun removeBankInfo() {
        showLoading()
        // A null answer becomes Unit, so finishEvent still fires on success.
        launchRequest(viewModelScope, { repository.removeBankProfile(params()) ?: Unit }, { hideLoading(); removed.value = it }, { hideLoading(); postError(it) })
    }
}

// The bank form as sent to updateBankInfo, under the names the server's bank info comes back with
class BankInfoUpdate {
    var legalToken: String? = null
    var frontFileId: String? = null
    var backFileId: String? = null
    var frontAddFileId: String? = null
    var backAddFileId: String? = null
    var bankName: String? = null
    var accountName: String? = null
    /**
     * Some fields are renamed on the way out: branchNumber as routingNumber, accountNumber as
     * bankNumber, zip as zipCode. The file ids go as the verification and additional document
     * keys.
     */
    var branchNumber: String? = null
    var accountNumber: String? = null
    var ssn: String? = null
    var birthDay: String? = null
    var address: String? = null
    var zip: String? = null
    var city: String? = null
    var state: String? = null
    var checkNumber: String? = null
    var driverIc: String? = null
    var phone: String? = null
    var email: String? = null
    var beneficiaryIdIc: String? = null
    var relationshipOtherName: String? = null
    var sortCode: String? = null
    var ifscCode: String? = null
    /**
     * These two are non-null, so they are always sent, as false and 0 by default.
     */
    var bankAccountOwner = false
    var bankRelationship = 0

    /**
     * Null fields are dropped rather than sent as null. For example, with only bankName set the
     * map holds bankName, isBankAccountOwner false and bankRelationship 0.
     */
    fun toParams(): HashMap<String, Any> = hashMapOf<String, Any?>(
        "legalToken" to legalToken, "verificationDocumentFront" to frontFileId, "verificationDocumentBack" to backFileId,
        "additionalDocumentFront" to frontAddFileId, "additionalDocumentBack" to backAddFileId, "bankName" to bankName,
        "accountName" to accountName, "routingNumber" to branchNumber, "bankNumber" to accountNumber, "ssn" to ssn,
        "birthDay" to birthDay, "address" to address, "zipCode" to zip, "city" to city, "state" to state, "checkNumber" to checkNumber,
        "driverIc" to driverIc, "phone" to phone, "email" to email, "beneficiaryIDIC" to beneficiaryIdIc,
        "relationshipOtherName" to relationshipOtherName, "sortCode" to sortCode, "IFSCCode" to ifscCode,
        "isBankAccountOwner" to bankAccountOwner, "bankRelationship" to bankRelationship,
    ).filterValues { it != null }.mapValuesTo(HashMap()) { it.value!! }
}
