package unnamed

import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class TopupViewModel @Inject constructor() : BaseViewModel() {

    private val walletBalance = LiveData2<WalletBalance>()
    private val listCards = LiveData2<ListCardResponse>()
    private val bonusTopUp = LiveData2<BonusTopUpResponse>()
    private val topUpResult = LiveData2<TopUpResponse>()
    private val topUpWalletResult = LiveData2<TopUpGCashResponse>()
    private val deleteCardResult = LiveData2<DeleteCardResponse>()
    private val defaultValue = LiveData2<ArrayList<DriverAppOption>>()

    fun getBonusTopUp(): LiveData2<BonusTopUpResponse> {
        return bonusTopUp
    }

    fun getDeleteCardResult(): LiveData2<DeleteCardResponse> {
        return deleteCardResult
    }

    fun fetchBonusTopUp(amount: Double?) {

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
        return repository.getCurrency()
    }

    fun fetchListCards(currency: String) {
        showLoading()
        val json = JSONObject()
        if (isWalletEnabled()) {
            json.put("currencyISO", currency)
            json.put("zoneId", repository.getZoneId())
        }

        launchNetworkBoundResource(
            viewModelScope, {
                repository.getListCards(json)
            },
            {
                hideLoading()
                listCards.value = it
            },
            {
                repository.saveClearanceHouses(it.paymentClearanceHouses)
            },
            {
                clearError()
            }
        )

    }

    fun getListCards(): LiveData2<ListCardResponse> {
        return listCards
    }

    fun deleteCard(jsonArray: JSONArray) {
        showLoading()
        val params = JSONObject()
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

    fun removeCard(cardId: String) {
        repository.removeCard(cardId)
    }

    fun refresh() {
        repository.refresh()
    }

    fun getPaymentMethods(): List<PaymentMethod> {
        return repository.getPaymentMethods()
    }

    fun getCreditPaymentMethod(): PaymentMethod? {
        return repository.getPaymentMethod("credit")
    }

    fun getTopUpResult(): LiveData2<TopUpResponse> {
        return topUpResult
    }

    fun getTopUpWalletResult(): LiveData2<TopUpGCashResponse> {
        return topUpWalletResult
    }

    fun getAccount(): UserInfo? {
        return repository.getUserInfo()
    }

    fun fetchDefaultValue() {
        showLoading()
        launchRequest(
            viewModelScope,
            {
                repository.getDefaultValue(repository.getDefaultValueKey())
            },
            {
                hideLoading()
                defaultValue.value = it.driverApp
            },
            onError = {
                hideLoading()
                defaultValue.clear()
            }

        )
    }

    fun getDefaultValue(): LiveData2<ArrayList<DriverAppOption>> {
        return defaultValue
    }

    fun fetchWalletBalance() {
        val zoneId = repository.getZoneId() ?: return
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
        return repository.getPaymentMethod("Wallet")
    }

    fun isWalletEnabled(): Boolean {
        return repository.isWalletEnabled()
    }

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

}
