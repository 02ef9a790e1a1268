/*
 * Drives the top-up screen by calling repository operations and publishing each result into its
 * own LiveData2 field, which the UI reads through the matching getter. Each fetch follows the same
 * path: an optional showLoading, a repository call launched on viewModelScope, a success lambda
 * that assigns the value, and an onError lambda that clears the error or the stored value. Card
 * lists pass through a network-bound resource, which also hands the response to saveCards;
 * getPaymentMethods then reads cards back from the repository. Synchronous helpers pass straight
 * through to the repository for currency, zones, the user, saved cards and session flags.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class TopupViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Each field holds the latest result of one request; the getter returns this same instance, so
     * observers see later assignments and clear() calls.
     */
    private val walletBalance = LiveData2<WalletBalance>()
    private val listCards = LiveData2<CardListResponse>()
    private val bonusTopUp = LiveData2<BonusResponse>()
    private val topUpResult = LiveData2<TopUpResult>()
    private val topUpWalletResult = LiveData2<TopUpGCashResponse>()
    private val deleteCardResult = LiveData2<CreditTokenResult>()
    private val defaultValue = LiveData2<ArrayList<TopUpDefaultValue>>()

    fun getBonusTopUp(): LiveData2<BonusResponse> {
        return bonusTopUp
    }

    fun getDeleteCardResult(): LiveData2<CreditTokenResult> {
        return deleteCardResult
    }

    fun fetchBonusTopUp(amount: Double?) {

        // A null amount leaves the query empty, so no "amount" key is sent; 50.0 gives {"amount":
        // 50.0}.
        val query = HashMap<String, Any>()
        amount?.let {
            query["amount"] = it
        }
        launchRequest(
            viewModelScope,
            {
                repository.getBonusTopUp(query)
            },
            {
                bonusTopUp.value = it
            },
            onError = {
                bonusTopUp.clear()
            }
        )

    }

    fun getCurrency(): String {
        return repository.getDefaultCurrency()?.iso.orEmpty()
    }

    fun fetchListCards(currency: String) {
        showLoading()
        val json = JSONObject()
        // Currency and zone are added only when the wallet is enabled; otherwise an empty JSON
        // object is sent. With no zones, firstOrNull yields null, and org.json drops a key put
        // with null.
        if (isWalletEnabled()) {
            json.put("currencyISO", currency)
            json.put("zoneId", repository.getZones()?.firstOrNull())
        }

        launchNetworkBoundResource(
            viewModelScope, {
                repository.getListCard(json)
            },
            {
                hideLoading()
                listCards.value = it
            },
            {
                repository.saveCards(it.paymentClearanceHouses)
            },
            {
                clearError()
            }
        )

    }

    fun getListCards(): LiveData2<CardListResponse> {
        return listCards
    }

    fun deleteCard(jsonArray: JSONArray) {
        showLoading()
        val params = JSONObject()
        // The caller's card array is sent as {"listCard": [...]}.
        params.put("listCard", jsonArray)
        launchRequest(
            viewModelScope,
            {
                repository.deleteCard(params)
            },
            {
                hideLoading()
                deleteCardResult.value = it
            },
            onError = {
                clearError()
            }
        )

    }

    /**
     * Acts on the repository only; this method launches no request.
     */
    fun removeCard(cardId: String) {
        repository.removeCard(cardId)
    }

    fun refresh() {
        repository.refreshToken()
    }

    fun getPaymentMethods(): List<PaymentMethod> {
        return repository.getCards()
    }

    fun getCreditPaymentMethod(): PaymentMethod? {
        return repository.getCardById("credit")
    }

    fun getTopUpResult(): LiveData2<TopUpResult> {
        return topUpResult
    }

    fun getTopUpWalletResult(): LiveData2<TopUpGCashResponse> {
        return topUpWalletResult
    }

    fun getAccount(): UserInfo? {
        return repository.getUserInfo()
    }

    fun fetchDefaultValue(currency: String) {
        showLoading()
        launchRequest(
            viewModelScope,
            {
                repository.getDefaultValueTopup(currency)
            },
            {
                hideLoading()
                // Only the driverApp list of the response is published.
                defaultValue.value = it.driverApp
            },
            onError = {
                hideLoading()
                defaultValue.clear()
            }

        )
    }

    fun getDefaultValue(): LiveData2<ArrayList<TopUpDefaultValue>> {
        return defaultValue
    }

    fun fetchWalletBalance() {
        // With no zone stored, the method returns before showing loading or sending a request, so
        // walletBalance keeps its earlier value.
        val zoneId = repository.getZones()?.firstOrNull() ?: return
        showLoading()
        val query = HashMap<String, Any>()
        query["zoneId"] = zoneId
        launchRequest(
            viewModelScope,
            {
                repository.getWalletBalance(query)
            },
            {
                hideLoading()
                walletBalance.value = it
            },
            onError = {
                clearError()
                walletBalance.clear()
            }
        )
    }

    fun getWalletBalance(): LiveData2<WalletBalance> {
        return walletBalance
    }

    fun getWalletPaymentMethod(): PaymentMethod? {
        return repository.getCardById("Wallet")
    }

    fun isWalletEnabled(): Boolean {
        return repository.isWalletEnabled()
    }

    /**
     * The caller builds the whole request body; this result goes to topUpResult, while topUpWallet
     * reports to topUpWalletResult.
     */
    fun topUp(topUpObject: JSONObject) {
        showLoading()
        launchRequest(
            viewModelScope,
            {
                repository.topUp(topUpObject)
            },
            {
                hideLoading()
                topUpResult.value = it
            },
            onError = {
                clearError()
            }

        )
    }

    fun topUpWallet(queries: HashMap<String, Any>) {
        showLoading()
        launchRequest(
            viewModelScope,
            {
                repository.topUpWallet(queries)
            },
            {
                hideLoading()
                topUpWalletResult.value = it
            },
            onError = {
                clearError()
            }

        )
    }

    /**
     * Both helpers return whatever the repository call returns.
     */
    fun saveSelectedCard(cardId: String) = repository.saveCardId(cardId)

    fun clearSelectedCard() = repository.resetSessionFlags()

    /**
     * Yields an empty string when the repository has no images URL.
     */
    fun imageBaseUrl(): String = repository.getImagesUrl().orEmpty()
}
