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

    val isSubscribed: Boolean
        get() = repository.isSubscribed()

    val paymentInfo: FleetInfo.SupportSocial
        get() = repository.getPaymentInfo()

    val cardInfo: UserInfo
        get() = repository.getCardInfo()

    val currencyCode: String
        get() = repository.getCurrencyCode()

    val isEmailVerified: Boolean
        get() = repository.isEmailVerified()

    val sessionToken: String
        get() = repository.getSessionToken()

    val sessionCount: Int
        get() = repository.getSessionCount()

    val isMenuEnabled: Boolean
        get() = repository.isMenuEnabled()

    val sessionLocale: String
        get() = repository.getSessionLocale()

    val isRefundable: Boolean
        get() = repository.isRefundable()

    val isSessionActive: Boolean
        get() = repository.isSessionActive()

    fun loadMenuDetail(menuData: DeliveryOrder.MenuData, currencyISO: String) {
        val requestBody: HashMap<String, Any?> = HashMap()
        requestBody["currency"] = currencyISO
        requestBody["items"] = menuData.selectedItems
        launchWithCallbacks(viewModelScope, {
            repository.fetchMenuDetail(requestBody)
        }, { response ->
            receiptDetail.setValue(response)
        }, null) {
            receiptDetail.clear()
            clearError()
        }
    }

    fun markRatingDone() {
        ratingDone.setValue(true)
    }

    fun submitRating(bookId: String?, rating: Float, comment: String): LiveData<RatingResponse> {
        return liveData {
            val body: HashMap<String, Any?> = HashMap()
            body["bookId"] = bookId
            body["stars"] = rating
            body["comment"] = comment
            showLoading()
            val response = fetchWithErrorLogging { repository.postRating(body) }
            hideLoading()
            emit(response)
        }
    }

    fun sendMailReceipt(email: String, bookId: String, format: Int) {
        showLoading()
        val body = RideRequestBuilder.instance.buildEmailReceiptBody(email, bookId, format)
        launchWithCallbacks(viewModelScope, {
            repository.sendReceiptEmail(body)
        }, {
            hideLoading()
            emailSent.setValue(email)
        }, null) {
            errorEvent.setValue(it)
            clearError()
        }
    }
}
