/*
 * Backs a receipt screen: it loads a menu detail, emails a receipt and submits a rating through
 * the repository. Menu and email results reach observers through LiveData2 fields, while each
 * rating call returns its own LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class ReceiptDetailViewModel @Inject constructor() : BaseViewModel() {
    val receiptDetail = LiveData2<MenuDetailResponse>()
    val emailSent = LiveData2<String>()
    val ratingDone = LiveData2<Boolean>()
    val errorEvent = LiveData2<Any>()

    /**
     * Each of these getters asks the repository again on every read, so nothing here is cached.
     */
    val isGrossEarningShown: Boolean
        get() = repository.isGrossEarningShown()

    val supportSocial: FleetInfo.SupportSocial?
        get() = repository.getSupportSocial()

    val userInfo: UserInfo?
        get() = repository.getUserInfo()

    val token: String?
        get() = repository.getUserToken()

    val username: String?
        get() = repository.getUserInfo()?.userName

    val addressMode: Int
        get() = repository.getGoogleAddress()

    val is24HourFormat: Boolean
        get() = repository.is24HourFormat()

    val imageBaseUrl: String?
        get() = repository.getImagesUrl()

    val isLoggedIn: Boolean
        get() = repository.isLoggedIn()

    val isPassengerRatingAllowed: Boolean
        get() = repository.isPrivilegedUser()

    fun loadMenuDetail(menuData: DeliveryOrder.MenuData, currencyISO: String) {
        val requestBody: HashMap<String, Any> = HashMap()
        requestBody["currency"] = currencyISO
        // A null item list is sent as an empty list, so the request always carries an items key.
        requestBody["items"] = menuData.selectedItems ?: ArrayList<HashMap<String, Any>>()
        launchWithCallbacks(viewModelScope, {
            repository.getMenuDetail(requestBody)
        }, { response ->
            receiptDetail.setValue(response)
        }, null) {
            // On failure the earlier detail is cleared, so observers do not keep showing a
            // previous receipt.
            receiptDetail.clear()
            clearError()
        }
    }

    fun markRatingDone() {
        ratingDone.setValue(true)
    }

    fun submitRating(bookId: String?, rating: Float, comment: String): LiveData<RatingResponse?> {
        // A new LiveData is built on every call, and its block runs once it gets an active
        // observer.
        return liveData {
            val body: HashMap<String, Any?> = HashMap()
            body["bookId"] = bookId
            body["stars"] = rating
            body["comment"] = comment
            showLoading()
            // The result is emitted as is, which may be null, after loading is hidden.
            val response = fetchWithErrorLogging { repository.rateCustomer(JSONObject(body)) }
            hideLoading()
            emit(response)
        }
    }

    fun sendMailReceipt(email: String, bookId: String?) {
        showLoading()
        val body = JSONObject().put("email", email).put("bookId", bookId)
        launchWithCallbacks(viewModelScope, {
            repository.sendInvoice(body)
        }, {
            hideLoading()
            // The address that was sent is posted, so the screen can name it in its confirmation.
            emailSent.setValue(email)
        }, null) {
            // The raw failure object is passed on for the screen to handle.
            errorEvent.setValue(it)
            clearError()
        }
    }
}
