package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class ReferralViewModel @Inject constructor() : BaseViewModel() {

    val referralOptions
        get() = repository.getReferralOptions()

    val updateKeyResult = LiveData2<ReferralInfo>()
    val shareContentResult = LiveData2<ContentShare>()
    val editCodeResult = LiveData2<ReferralCodeResponse>()
    val codeError = LiveData2<ReferralCodeResponse>()

    val referralMessage: String
        get() {
            return repository.getReferralMessage()
        }

    val currentBooking: Booking?
        get() {
            return repository.getCurrentBooking()
        }

    val referralDescription: String
        get() {
            return repository.getReferralDescription()
        }

    val referralKey: ReferralInfo?
        get() {
            return repository.getReferralKey()
        }

    val serverUrl: String?
        get() = repository.getServerUrl()

    val accessToken: String
        get() {
            return repository.getAccessToken()
        }

    val referralConfig: PaymentData
        get() {
            return repository.getReferralConfig()
        }

    fun editReferralCode(code: String) {
        showLoading()
        val map = HashMap<String, Any?>().apply {
            put("code", code)
        }
        launchRequest(viewModelScope, { repository.editReferralCode(map) } , {
            hideLoading()
            saveReferralCode(it.code)
            editCodeResult.value = it
        }, onError = {
            if (it is ApiException) {
                codeError.value = ReferralCodeResponse(it.code)
            } else {
                clearError()
            }
        })
    }

    fun fetchContentShare(code: String, shareTo: String?) {
        showLoading()
        var promo = ""
        currentBooking?.let {
            it.getFirstPackage()?.passenger?.let {
                promo = it.promoCode ?: promo
            }
        }
        val map = HashMap<String, Any?>()
        shareTo?.let {
            map["shareTo"] = it
        }
        map["fleetId"] = getFleetId()
        map["promo"] = promo
        map["referral_code"] = code

        launchRequest(viewModelScope, { repository.getContentShareReferral(map) }, {
            hideLoading()
            shareContentResult.value = it
        }, onError = {
            clearError()
        })
    }

    fun updateReferralKey() {
        showLoading()
        launchRequest(viewModelScope, {
            val map = HashMap<String, Any>()

            repository.updateKeyReferralEdited(map, repository.getAccessToken())
        }, {
            hideLoading()
            saveReferralCode(referralKey?.code)
            updateKeyResult.value = it
        }, onError = {
            clearError()
        })
    }

    fun saveReferralCode(code: String?) {
        repository.saveReferralInfo(ReferralInfo(code, true))
    }
}
