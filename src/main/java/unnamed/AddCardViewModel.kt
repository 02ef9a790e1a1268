package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

// Adding a payment card: the card gateway, the payment service's setup secret, then the server's answer to the new card
class AddCardViewModel @Inject constructor() : BaseViewModel() {
    /**
     * These are set only by the requests below. A failure clears them rather than leaving an older
     * value.
     */
    private val addCardResponse = LiveData2<CreditTokenResponse>()
    private val tokenResponse = LiveData2<String>()

    val paymentMethod: PaymentMethod? get() = repository.getCardById("credit")
    val isZoneRequired: Boolean get() = repository.isWalletEnabled()
    val savedEmail: String? get() = repository.getUserInfo()?.email

    fun getAddCardResponse(): LiveData2<CreditTokenResponse> = addCardResponse
    fun getTokenResponse(): LiveData2<String> = tokenResponse
    fun getProgressState(): MutableLiveData<Boolean> = loadingState
    fun getStripeKey(@Suppress("UNUSED_PARAMETER") test: Boolean): String? = repository.getStripePublicKey()

    fun requestClientSecret() {
        showLoading()
        // A missing user id goes as an empty string instead of being left out. Loading is hidden
        // on both outcomes.
        launchRequest(viewModelScope, { repository.getClientSecret(hashMapOf("userId" to (getUserId() ?: ""))) },
            { hideLoading(); tokenResponse.value = it.clientSecret }, { hideLoading(); tokenResponse.clear() })
    }

    fun submitRequest(showProgress: Boolean, body: JSONObject) {
        // Without showProgress no spinner starts, but hideLoading still runs on success and on
        // failure.
        if (showProgress) showLoading()
        launchRequest(viewModelScope, { repository.createCreditToken(body) }, { hideLoading(); addCardResponse.value = it },
            { hideLoading(); addCardResponse.clear() })
    }

    // The email a card was added with is the one offered for the next card
    fun onCardAdded(email: String) {
        // An empty email keeps the one already stored.
        if (email.isNotEmpty()) repository.setEmail(email)
    }
}
