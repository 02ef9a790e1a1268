/*
 * Handles referral-code actions: editing the code, fetching share content and refreshing the
 * referral key. Each action shows loading, runs through launchRequest in viewModelScope and posts
 * its result to its own LiveData2. After a successful edit or refresh, saveReferralCode writes the
 * code back to the repository, so the stored info that referralKey reads stays current.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class ReferralViewModel @Inject constructor() : BaseViewModel() {

    val updateKeyResult = LiveData2<ReferralInfo>()
    val shareContentResult = LiveData2<ContentShare>()
    val editCodeResult = LiveData2<ReferralCodeResponse>()
    val codeError = LiveData2<ReferralCodeResponse>()

    val currentBooking: Booking?
        get() {
            return repository.getCurrentBooking()
        }

    val referralKey: ReferralInfo?
        get() {
            return repository.getCountryInfo()
        }

    val serverUrl: String?
        get() = repository.getServerUrl()

    val accessToken: String
        get() {
            // Falls back to an empty string when no session token is stored, so callers always get
            // a non-null value.
            return repository.getSessionToken() ?: ""
        }

    fun editReferralCode(code: String) {
        showLoading()
        val map = HashMap<String, Any?>().apply {
            put("code", code)
        }
        launchRequest(viewModelScope, { repository.getReferralCode(JSONObject(map)) } , {
            hideLoading()
            saveReferralCode(it.code)
            editCodeResult.value = it
        }, onError = {
            if (it is ApiError) {
                codeError.value = ReferralCodeResponse(it.code)
            } else {
                clearError()
            }
        })
    }

    fun fetchContentShare(code: String, shareTo: String?) {
        showLoading()
        var promo = ""
        // Takes the promo code of the current booking's first-package passenger when present.
        // Otherwise promo stays empty.
        currentBooking?.let {
            it.getFirstPackage()?.passenger?.let {
                promo = it.promoCode ?: promo
            }
        }
        val map = HashMap<String, Any>()
        // shareTo is added only when non-null, and fleetId falls back to an empty string.
        shareTo?.let {
            map["shareTo"] = it
        }
        map["fleetId"] = getFleetId() ?: ""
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

            repository.updateKeyReferralEdited(map, accessToken)
        }, {
            hideLoading()
            saveReferralCode(referralKey?.code)
            updateKeyResult.value = it
        }, onError = {
            clearError()
        })
    }

    fun saveReferralCode(code: String?) {
        repository.saveCountryDetails(ReferralInfo(code, true))
    }
}
